/*
 * Builds the list of scenes from three parallel resource arrays and keeps it in a static cache
 * shared by all callers. getScenes compares the integer language string resource with the last one
 * loaded and reloads on a change, or when the cache is null or empty.
 */
package com.melrinor.jdplay.icon;

import android.content.Context;
import android.content.res.TypedArray;

import com.melrinor.jdplay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 情景数据处理。<br/>
 * 
 */
public class SceneLoader 
{
   public static List<SceneInfo> scenes = null;
   
   /** 多国语言策略变量 */
   public static int language = 0;
   
   /**
    * 根据当前设置的语言，获取对应的情景数据
    * 
    * @param context
    * @return
    * 
    * @see [loadScenes()]
    */
   public static List<SceneInfo> getScenes(Context context) 
   {
       // The language string must parse as an int or parseInt throws; since language starts at 0,
       // a resource value of 0 on the first call takes the else branch, which still loads because
       // scenes is null.
       int currentLanguage = Integer.parseInt(context.getString(R.string.language));
       if ( currentLanguage != SceneLoader.language ) 
       {
           scenes = new ArrayList<SceneInfo>();
           scenes = SceneLoader.loadScenes(context);
           SceneLoader.language = currentLanguage;
       } 
       else 
       {
           // An empty list counts as not loaded, so if the arrays yield nothing the resources are
           // read again on every call.
           if ((scenes == null) || (scenes.size() == 0) ) 
           {
               scenes = new ArrayList<SceneInfo>();
               scenes = SceneLoader.loadScenes(context);
           } 
       }
       return scenes;
   }
   
   /**
    *  解析情景配置文件
    * 
    * @param context
    * @return
    */
   public static List<SceneInfo> loadScenes(Context context) 
   {
       TypedArray logo = context.getResources().obtainTypedArray(R.array.scene_logo);
       TypedArray logoGray = context.getResources().obtainTypedArray(R.array.scene_logo_gray);
       String[] names = context.getResources().getStringArray(R.array.scene_logo_name);
       List<SceneInfo> list = new ArrayList<SceneInfo>();
       // The loop runs over the logo array, so the gray array and names need at least as many
       // entries; names shorter than logo makes names[i] throw.
       if ( logo.length() > 0 && logoGray.length() > 0 && names.length > 0 ) 
       {
           for ( int i = 0;i < logo.length() ;i++ ) 
           {
               Map<String, Integer> img = new HashMap<String, Integer>();
               int selectResId = logo.getResourceId(i, 0);
               int cancelResId = logoGray.getResourceId(i, 0);
               img.put("select", selectResId);
               img.put("cancel",cancelResId);
               SceneInfo info = new SceneInfo();
               info.setId(i);
               info.setImages(img);
               info.setName(names[i]);
               list.add(info);
           }
       }
       // Both TypedArrays are recycled after reading and must not be used afterwards.
       logo.recycle();
       logoGray.recycle();
       return list;
   }
}
