/*
 * Builds an MD5 signature for request parameters. createLinkString sorts the keys
 * case-insensitively and joins each key directly to its value. createMD5Sign hashes that string as
 * UTF-8 and renders the digest as lowercase hex. For example, {b=2, A=1} links to "A1b2", and the
 * method returns that string's 32-character MD5 hex.
 */
package com.mitatix.sys.net;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.mitatix.utils.tools.MyLog;
import org.mitatix.utils.tools.Tools;

public class RequestParamSign {
    private static final String TAG = RequestParamSign.class.getSimpleName();

    /**
     * MD5签名
     *
     */
    public static String createMD5Sign(Map<String, String> params) {
        String linkString = createLinkString(params);
        // When the link string is judged empty, the method returns an empty string instead of a
        // digest.
        if(Tools.convertObject(linkString).equals("")){
            return "";
        }

        MyLog.e(TAG,"linkString="+linkString);

        StringBuffer sb = new StringBuffer("");
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(linkString.getBytes("UTF-8"));
            byte[] mdBytes = md.digest();

            // Each byte becomes two lowercase hex digits, 32 characters in all. Byte -1 shifts to
            // 255 and gives "ff", and byte 10 is padded to "0a".
            for(int i=0; i<mdBytes.length; i++){
                int v = mdBytes[i];
                if(v < 0) {
                    v += 256;
                }
                if(v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Hashing failures return null, which differs from the empty string returned for empty
            // input.
            return null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /**
     * 按参数名排序（忽略大小写）后，把所有参数名和值依次连接
     *
     */
    public static String createLinkString(Map<String, String> params) {
        String [] sign = new String [params.size()];
        int i = 0;
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry<String, String> entry = it.next();
            sign[i] = entry.getKey();
            i++;
        }

        // Case is ignored, so "Amount" sorts before "bank". The object sort is stable, so keys
        // that differ only in case keep the map's iteration order.
        Arrays.sort(sign,String.CASE_INSENSITIVE_ORDER);
        //签名
        StringBuilder sb = new StringBuilder();

        for(int j = 0; j<sign.length; j++){
            // Keys and values are appended with no separator. A null value is appended as the text
            // "null".
            sb.append(sign[j]+params.get(sign[j]));
        }
        return sb.toString();
    }
}
