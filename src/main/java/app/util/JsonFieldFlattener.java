/*
 * Flattens an object graph into one HashMap by reflection, building keys from '$'-separated
 * segments. flattenObject walks the fields declared by the given class. Fields of types in com
 * packages recurse into flattenObject, lists of such types go to flattenList, and other types end
 * as map entries. flattenList calls flattenObject on each non-null element with an index-tagged
 * key, so the two methods recurse into each other through the shared rss map.
 */
package app.util;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsonFieldFlattener {

    /**
     * 拍平List
     * @param key 起始key
     * @param value value
     */
    public static void flattenList(HashMap<String, Object> rss,
                                   String key,
                                   List<?> value){
        if(value == null){
            return ;
        }
        if(!value.isEmpty()){
            int i=0;
            for(Object val:value){
                // Example: key "a" gives "a$0$", "a$1$" and so on.
                String k = key+"$"+i+"$";
                // A null element is skipped, because getClass() cannot be called on it.
                if(val != null){
                    flattenObject(rss,val.getClass(),val,k);
                }
                // The index advances for null elements too, so later elements keep their list
                // position in the key.
                i++;
            }
        }
    }

    /**
     * 拍平Object
     */
    public static boolean flattenObject(HashMap<String, Object> rss,
                                        Class<?> k,
                                        Object o,
                                        String key) {
        // A List argument is handed whole to flattenList under the same key.
        if (o instanceof List ||
                o instanceof ArrayList){
            flattenList(rss,key,(List)o);
        }else{
            // Only fields declared by k itself are visited; inherited fields are not.
            for (Field field : k.getDeclaredFields()) {
                try {
                    // The == PUBLIC test matches only fields that are public and have no other
                    // modifier. A public static or public final field therefore passes only if it
                    // carries JSONField.
                    if(field.getModifiers()== Modifier.PUBLIC||
                            field.getAnnotation(JSONField.class)!=null){
                        field.setAccessible(true);
                        Object value = field.get(o);
                        if (value != null) {
                            //真实类型
                            String t = field.getGenericType().toString();
                            System.out.println("type:"+t);
                            // The type string picks the branch. A field of type com.x.Foo prints
                            // as "class com.x.Foo", and a List<com.x.Foo> prints as
                            // "java.util.List<com.x.Foo>". An int or String field falls to the
                            // leaf branch.
                            if(t.startsWith("class com.")||
                                    t.startsWith("interface com.")){
                                //递归
                                String k2 =key+k.getSimpleName()+"$";
                                // Nested keys append the owning class's simple name, not the field
                                // name. For example, key "" with class Foo gives the prefix
                                // "Foo$".
                                flattenObject(rss,value.getClass(),value,k2);
                            }else if(t.startsWith("java.util.List<com.")){
                                String k2 =key+k.getSimpleName();
                                flattenList(rss,k2,(List)value);
                            }else{
                                String k2 =key+k.getSimpleName();
                                // The leaf key is key plus the owning class's simple name, and the
                                // stored value is the owning object o rather than the field value.
                                if(!rss.containsKey(o)){
                                    rss.put(k2, o);
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    // Any reflection failure stops the field loop and returns false. Results of
                    // the nested calls are not checked.
                    return false;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return true;
    }

}
