/*
 * Builds a SavedPhoto from one JSON object by copying its id, file path and title, and checks that
 * insertTime parses with the shared ApiClient date format. A missing key throws JSONException and
 * an unparseable time throws ParseException; hidden and favorite stay false.
 */
package com.syneno.prisma.model;

import android.util.Log;

import com.syneno.prisma.util.ApiClient;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedPhoto {
    public Long id;
    public String title;
    public String filePath;
    public boolean hidden;
    public boolean favorite;

    public static SavedPhoto fromJson(JSONObject photo) throws ParseException, JSONException {
        SavedPhoto savedPhoto = new SavedPhoto();
        savedPhoto.id = photo.getLong("id");
        savedPhoto.filePath = photo.getString("filePath");
        savedPhoto.title = photo.getString("title");
        Log.d("mydata", photo.getString("title"));
        // Only validates the insert time; the parsed value is not kept
        ApiClient.dateFormat.parse(photo.getString("insertTime"));
        return savedPhoto;
    }
}
