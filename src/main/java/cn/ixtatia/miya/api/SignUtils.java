/*
 * Turns "key=value" entries into signature strings: one joins the entries sorted by key as a query
 * string, with the final entry held back and appended last, and the other concatenates just the
 * values in key order. Entries pass through a HashMap, so a repeated key keeps its last value.
 */
package cn.ixtatia.miya.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign Utils
 */
public class SignUtils {
    /**
     * 排序并拼接参数
     */
    public static String buildQueryString(String[ ] params){
        Map<String, String> map = new HashMap<String, String>();
        // Stops one short so the last entry stays out of the sort and is appended at the end
        // instead; an empty array throws on params[params.length-1].
        for (int i = 0; i < params.length - 1; i++) {
            map.put(splitToList(params[i],"=").get(0), splitToList(params[i],"=").get(1));
        }
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //对所有传入的参数按照字段名从小到大排序

        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        //构造URL 键值对形式
        String string= "";

        for (int i = 0; i < infoIds.size(); i++) {
            if (i==0) {
                string = string+ infoIds.get(i).getKey() +"="+infoIds.get(i).getValue();
            } else {
                string = string + "&"+infoIds.get(i).getKey() +"="+infoIds.get(i).getValue();
            }
        }
        // Example: {"b=2","a=1","sign=x"} gives "a=1&b=2&sign=x".
        return  string+"&"+splitToList(params[params.length-1],"=").get(0)+"="+splitToList(params[params.length-1],"=").get(1);
    }

    /**
     * 排序并拼接参数值
     */
    public static String joinSortedValues(String[ ] params){
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i++) {
            map.put(splitToList(params[i],"=").get(0), splitToList(params[i],"=").get(1));
        }
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());
        //对所有传入的参数按照字段名从小到大排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });

        String signStr="";
        for (int i = 0; i < infoIds.size(); i++) {
           // Example: {"b=2","a=1"} gives "12"; keys are dropped and no separator is added.
           signStr=signStr+infoIds.get(i).getValue();
        }
        return signStr;
    }

    public static List<String> splitToList(String string, String splitString) {
        // The separator is wrapped in a regex character class, so each of its characters splits.
        // "a=b=c" yields three parts, of which callers use two, and "a=" yields only "a", so
        // get(1) throws.
        String[] split = string.split("[" + splitString + "]");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            list.add(split[i]);
        }
        return list;
    }
}
