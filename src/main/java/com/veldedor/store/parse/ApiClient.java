/*
 * Builds the shared Retrofit client and turns app data into OkHttp request bodies and multipart
 * parts for upload calls. getRetrofit creates one client on first use, with its base URL taken
 * from the store.server.url system property, while buildRetrofit makes a fresh client for any URL.
 * Text and JSON helpers wrap values as text/plain bodies, and a single Gson instance is created on
 * first need and shared by createJsonBody, toJson and toJsonArray. Image helpers turn a content
 * uri or a list of paths into form-data parts.
 */
package com.veldedor.store.parse;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import com.veldedor.store.utils.FileUtils;
import com.veldedor.store.utils.AppUtils;
import com.google.gson.Gson;
import com.wee.store.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {


    /**
     * Null until the first getRetrofit call, then reused by every later call.
     */
    private static Retrofit client;
    private static MediaType textMediaType = MediaType.parse("text/plain");
    private static MediaType imageMediaType=MediaType.parse("image/*");
    private static Gson gson;
    public static String getBaseUrl() {
        // Retrofit requires a base URL ending in "/", so any value set in the property must keep
        // that slash.
        return System.getProperty("store.server.url", "http://127.0.0.1:8080/");
    }

    public static Retrofit getRetrofit() {

        if (client == null) {
            // Allows 30 seconds to connect and 20 seconds for each read or write.
            OkHttpClient okHttpClient= new OkHttpClient().newBuilder().connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .writeTimeout(20L, TimeUnit.SECONDS)
                    .build();
            client = new Retrofit.Builder()
                            .client(okHttpClient)
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(getBaseUrl())
                            .build();




        }
        return client;
    }


    // Resolves the file path behind a content uri; falls back to the uri path when no cursor is available
    private static String getImagePath(Uri uri,Context context) {
        String path ="";
       Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            // Only the first row is read, taking the path from its "_data" column.
            cursor.moveToFirst();
            try {
                int idx = cursor.getColumnIndex("_data");
                path = cursor.getString(idx);
            } catch (Exception e) {
                // Any failure is logged and leaves path as "", which createImagePart treats as no
                // resolved path.
                AppUtils.logError("ApiClient", e);
            }
            cursor.close();
        }
        return path;
    }


    public static MultipartBody.Part createImagePart(Context mContext, Uri uri ,String imagePath ,String partName) {
       Log.i("IMAGE_PATH",getImagePath(uri,mContext));
        String resolvedPath = getImagePath(uri,mContext);
        File imageFile=null;
        try {


            // An empty or null resolved path falls back to the caller's imagePath. If that is null
            // too, the File constructor throws NullPointerException and the catch below copies the
            // uri through FileUtils.
            imageFile=new File(TextUtils.isEmpty(resolvedPath) ? imagePath :resolvedPath );
        }catch (NullPointerException e){
            imageFile = FileUtils.getFileFromUri(mContext, mContext.getContentResolver(), uri);
        }
        RequestBody requestBody =RequestBody.create(imageMediaType, imageFile);
        // The part's file name is the app_name string resource, not the image file's own name.
        return MultipartBody.Part.createFormData(partName,
                mContext.getResources().getString(R.string.app_name), requestBody);

    }

    public static RequestBody createTextBody(Object text){
        // String.valueOf turns a null argument into the text "null".
        return RequestBody.create(textMediaType,String.valueOf(text));
    }

    public static RequestBody createJsonObjectBody(JSONObject text){
        // The JSON is sent as text/plain, not as application/json.
        return RequestBody.create(textMediaType,text.toString());
    }

    public static  MultipartBody.Part[] createImageParts(ArrayList<String> imagePaths){
        // One part per path, in list order; an empty list yields an empty array.
        MultipartBody.Part [] imageParts =new MultipartBody.Part[imagePaths.size()];
        for(int i=0; i<imagePaths.size();i++){
            File file =new File(imagePaths.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Every part shares the form field name "image_url" and keeps the file's own name.
            imageParts[i]= MultipartBody.Part.createFormData("image_url",file.getName(),requestBody);

        }

       return imageParts;

    }

    public static RequestBody createJsonBody(Object data){
        if(gson==null){
            gson=new Gson();
        }
        return RequestBody.create(textMediaType,gson.toJson(data));
    }

    public static String toJson(Object data){
        if(gson==null){
            gson=new Gson();
        }
        return gson.toJson(data);
    }


    public static JSONArray toJsonArray(Object data){
        JSONArray jsonArray=null;
        if(gson==null){
            gson=new Gson();
        }
        try {
            // Gson output is parsed back as an array, so data that serializes to a JSON object
            // fails here, is logged, and null is returned.
            jsonArray = new JSONArray(gson.toJson(data));
        } catch (JSONException e) {
            AppUtils.logError("ApiClient", e);
        }
        return jsonArray;
    }


    /**
     * Builds a new instance on every call and is never cached, unlike getRetrofit. It also omits
     * the scalars converter.
     */
    public Retrofit buildRetrofit(String baseUrl){
        OkHttpClient okHttpClient= new OkHttpClient().newBuilder().connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .build();
      return   new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build();
    }
}
