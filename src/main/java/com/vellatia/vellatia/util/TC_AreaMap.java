/*
 * Turns a six-digit area code into a name by reading a JSON table from a raw resource on every
 * call. The first two digits plus "0000" pick the top-level entry, the full code is looked up
 * among that entry's children, and the two names are joined with nothing between them.
 */
package com.vellatia.vellatia.util;

import android.content.Context;

import com.vellatia.vellatia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class TC_AreaMap {
    public static String getAreaName(String areaCode, Context context) throws IOException, JSONException {
        // A null code or any other length returns null without opening the resource.
        if (areaCode != null && areaCode.length() == 6) {
            InputStream is = context.getResources().openRawResource(R.raw.area_mapper);
            String jsonText;
            try {
                jsonText = readText(is);
            } finally {
                is.close();
            }


            JSONObject json = new JSONObject(jsonText);
            // Example: "123456" gives the key "120000".
            String firstArea = areaCode.substring(0, 2) + "0000";
            String firstAreaString = json.getJSONObject(firstArea).getString("name");
            JSONObject firstAreaMap = json.getJSONObject(firstArea).getJSONObject("children");
            // A code missing at either level makes getJSONObject throw JSONException instead of
            // returning null.
            String secondAreaString = firstAreaMap.getJSONObject(areaCode).getString("name");
            return firstAreaString + secondAreaString;
        }
        return null;
    }

    /**
     * This reads any stream, here a raw resource.
     */
    private static String readText(InputStream is)
            throws IOException {
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer("");
        String line;
        // readLine drops the line breaks, which JSON parsing does not need.
        while ((line = bufferedReader.readLine()) != null) {
            buffer.append(line);
        }
        return buffer.toString();
    }
}
