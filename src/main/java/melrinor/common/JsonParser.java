/*
 * Holds one Gson built at construction to read and write only fields marked with @Expose. Every
 * method delegates to that instance.
 */
package melrinor.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/** Json格式转换 **/
public class JsonParser {
    private GsonBuilder gsonb;
    private Gson gson;

    /** 构造函数 **/
    public JsonParser() {
        gsonb = new GsonBuilder();
        gsonb.excludeFieldsWithoutExposeAnnotation();
        gson = gsonb.create();
    }

    /** JSON字符串转 **/
    public <T> T fromJson(String jsonString, Type type) {
        return gson.fromJson(jsonString, type);
    }

    /** JSON字符串转 **/
    public String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }

    /** JSON字符串转 **/
    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
