/*
 * Sorts a list in place by comparing, as strings, the result of a getter derived from a property
 * name; the order is ascending unless rule is "desc".
 */
package app.util2;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListSorter {

    /**
     * 按集合中对象的某个属性（通过其 getter 读取）排序
     * @param list 集合
     * @param field 排序字段
     * @param rule 排序规则asc正序，desc倒序
     */
    public void sortByProperty(List list,final String field,final String rule){
        Collections.sort(list,new Comparator(){
            @Override
            public int compare(Object arg0, Object arg1) {
                try {
                    String methodName = "get";
                    // Upper-cases the first character and removes the first word character, so
                    // "name" becomes "getName"; an empty field throws, and the catch turns that
                    // into a RuntimeException.
                    methodName += field.substring(0, 1).toUpperCase()+field.replaceFirst("\\w", "");
                    Method method0 = arg0.getClass().getMethod(methodName);
                    Method method1 = arg1.getClass().getMethod(methodName);
                    if(rule != null && "desc".equals(rule)) {
                        // Values compare by their toString, so numbers sort as text and 10 comes
                        // before 9; a null getter result also ends in the RuntimeException below.
                        return method1.invoke(arg1).toString().compareTo(method0.invoke( arg0).toString());//倒序
                    }else {
                        return method0.invoke( arg0).toString().compareTo(method1.invoke( arg1).toString());//正序
                    }
                }catch (Exception e){
                    throw new RuntimeException();
                }
            }
        });
    }
}
