/*
 * Common contract for the two record decoders that SceneParser picks by each record's type byte.
 */
package com.melrinor.jdplay.fragment.scene.parse;

import com.melrinor.jdplay.fragment.scene.data.SceneTaskData;

abstract class TaskParser {
    public abstract SceneTaskData parseBasic(byte[] task);

    public abstract SceneTaskData parseFull(byte[] task);
}
