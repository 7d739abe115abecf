/*
 * Manages the on-disk cache of game resources and reports its state to the game. initCacheUrl, run
 * from MainActivity.initEgretNative, must come first. It stores the activity used for asset reads,
 * turns caching off when storage or assets rule it out, and sets rootPath and cacheDir. The game
 * then calls cacheSetup to learn whether caching works, and updateRes for each resource, with
 * answers sent through GameSdkUtils.sendToGame. All state is static and shared, and five failed
 * file writes turn caching off.
 */
package com.garledex.sc.tap;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProxy {
    private static String TAG = "UpdateProxy";
    static String local_md5 = "resource/local_md5.json";
    static String native_md5_file = "resource/native_md5_file.json";

    /**
     * Starts true, and the code here only ever clears it: on missing storage, a packed md5 asset,
     * a setup failure or repeated write errors.
     */
    static Boolean canCache = true;
    /**
     * Set before any other work in cacheSetup, so later calls only repeat the current canCache.
     */
    static Boolean isSetUp = false;
    static MainActivity context;
    static String rootPath;
    static File cacheDir ;
    /**
     * Counts failed file writes reported by ResourceUtils.saveFile; never reset.
     */
    static int errorCount = 0;

    /**
     * A null data, or one without a filename key, turns caching off. If resource/<filename> is
     * neither an asset nor cached, native_md5_ files are cleared and the file is downloaded, and
     * the reply is sent from the download callback whatever the outcome.
     */
    public static void cacheSetup(JSONObject data)
    {
        if(isSetUp){
            sendSetupResult(SendKey.cache_setup, canCache);
            return;
        }

        isSetUp = true;

        if(data == null){
            canCache = false;
            sendSetupResult(SendKey.cache_setup, canCache);
            return;
        }

        try{
            String filename = "resource/" + data.getString("filename");
            if(checkAssetExists(filename) || checkCacheExists(filename)){
                sendSetupResult(SendKey.cache_setup, canCache);
            }else{
                deleteLocalMd5File();
                ResourceUtils.download(filename, new ResCallback() {
                    @Override
                    public void callback(String url, Boolean r) {
                            sendSetupResult(SendKey.cache_setup, canCache);
                    }
                });
            }

        }catch(JSONException e){
            canCache = false;
            sendSetupResult(SendKey.cache_setup, canCache);
        }

    }

    private static Boolean checkAssetExists(String preUrl){
        byte[] data = readAssetFile(preUrl);
        if(data != null && data.length > 0){
            return true;
        }
        return false;
    }

    /**
     * True only when initCacheUrl has set cacheDir and the file exists under rootPath; any error
     * reads as false.
     */
    private static Boolean checkCacheExists(String preUrl){
        try{
            if(cacheDir != null){
                String outFileName = rootPath + preUrl;
                File file = new File(outFileName);
                if(file.exists()){
                    return true;
                }
            }
        }catch(Exception e){
            
        }

       
        return false;
    }

    private static Boolean deleteCacheFile(String preUrl){
         try{
            if(cacheDir != null){
                String outFileName = rootPath + preUrl;
                File file = new File(outFileName);
                if(file.exists()){
                    return file.delete();
                }
            }
        }catch(Exception e){
            
        }
        return false;
    }

    /**
     * Deletes only the first file under resource/ whose name contains native_md5_, e.g.
     * native_md5_file.json, then stops.
     */
    private static void deleteLocalMd5File(){
        if(rootPath == null){
            return;
        }
        String filename = rootPath + "resource/";

        File file = new File(filename);
        if(file.exists()){
            try{
                File[] files = file.listFiles();
                int i, size = files != null ? files.length : 0;
                for(i = 0; i < size; i++){
                    File f = files[i];
                    if(f.isFile() && f.getName().indexOf("native_md5_") >= 0){
                         f.delete();
                         break;
                    }
                }
            } catch(Exception e){
                
            }
        }
    }

    public static String getFileDirByUrl(String filePath){
        String path = filePath.substring(0, filePath.lastIndexOf('/') + 1);
        return path.replaceFirst("://", "/").replace(":", "#0A");
    }

    public static void initCacheUrl(MainActivity mainActivity)
    {
        context = mainActivity;

        // Must come before checkAssetExists, which reads assets through context.
        if(context == null){
            canCache = false;
            Log.d(TAG,"缓存目录初始化失败, 权限不足!");
            return;
        }

        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            canCache = false;
            Log.d(TAG,"未找到sdcard!");
            return;
        }

        if(checkAssetExists(native_md5_file)){
            canCache = false;
            Toast.makeText(context, "请删除文件assets/game/resource/native_md5_file.json",Toast.LENGTH_LONG).show();
            return;
        }

        readLocalCacheData();

        // When caching proceeds, a cached copy of the same md5 file is removed so it is not read
        // as current.
        if(checkCacheExists(native_md5_file)){
            deleteCacheFile(native_md5_file);
        }
    }

    /**
     * Returns null when the asset cannot be opened or reports zero bytes; the size comes from
     * available() and the bytes from a single read call.
     */
    private static byte[] readAssetFile(String preUrl){
        byte[] data = null;
        try{
            AssetManager asset = context.getAssets();
            InputStream input = asset.open("game/" + preUrl);
			int size = input.available();
			if(size > 0){
                data = new byte[size];
                input.read(data);
            }
            input.close();
        }catch(Exception e){

        }
        return data;
    }
 
    /**
     * Prefers the external cache directory for preloadUrl. rootPath appends the CDN address as a
     * folder, e.g. .../cache/https/cdn.game.example/. A failure here turns caching off.
     */
    private static void readLocalCacheData()
    {
        // Set up the cache directory under the external cache dir
        try{
            File preLoad = context.getExternalCacheDir();
            if(preLoad != null){
                ComConst.preloadUrl = preLoad.getPath() + "/";
            }

            rootPath = ComConst.preloadUrl + getFileDirByUrl("https://cdn.game.example/");
            cacheDir = new File(rootPath);
            if(!cacheDir.exists()){
                cacheDir.mkdirs();
            }

            Log.d(TAG,"缓存目录："+rootPath);
        } catch(Exception e){
            canCache = false;
            Log.d(TAG,"创建缓存目录失败！" + e.getMessage());
            return;
        }
    }

    /**
     * Overwrites resource/local_md5.json under rootPath with the text, and does nothing when data
     * is null or the cache folder is absent.
     */
    public static void saveCacheData(String data)
    {
        if(data == null || cacheDir == null || !cacheDir.exists()){
            return;
        }

        try{
            byte[] s = data.getBytes();

            String outFileName = rootPath + local_md5;
            File saveFile = new File(outFileName);

            if(!saveFile.exists()){
                String filepath = saveFile.getParent();
                File d = new File(filepath);
                if(!d.exists()){
                    d.mkdirs();
                }
            }

            FileOutputStream out = new FileOutputStream(saveFile);
            out.write(s);
            out.flush();
            out.close(); 
           
        }catch(Exception e) {
            Log.d(TAG,"缓存数据保存失败!");
        }
    }

    /**
     * From the fifth failure on, each further failure sends cache_change with r 0 again.
     */
    public static void saveFileError(){
        errorCount++;
        if(errorCount >= 5){
            canCache = false;
            sendSetupResult(SendKey.cache_change, canCache);
        }
    }

    /**
     * Sends url and r as 1 or 0; a null or empty url sends nothing.
     */
    private static void sendResUpdate(String url, Boolean r){
        if(url == null || url.equals("")){
            return;
        }

        try{
            JSONObject obj = new JSONObject();
            obj.put("url", url);
            obj.put("r", r ? 1 : 0);
            GameSdkUtils.sendToGame(SendKey.res_update, obj);
        } catch(JSONException e){
            e.printStackTrace();
        } 
    }

    /**
     * Sends only r as 1 or 0, under the given message name.
     */
    private static void sendSetupResult(String func, Boolean r){
        try{
            JSONObject obj = new JSONObject();
            obj.put("r", r ? 1 : 0);
            GameSdkUtils.sendToGame(func, obj);
        } catch(JSONException e){
            e.printStackTrace();
        } 
    }

    /**
     * A missing url key leaves url null, so the JSONException path sends nothing and the game gets
     * no reply. With caching off, failure is reported without a download.
     */
    public static void updateRes(JSONObject data){
        if(data == null){
            return;
        }

        String url = null;
        try{
            url = data.getString("url");
            if(!canCache){
                sendResUpdate(url, false);
                return;
            }
            ResourceUtils.download(url, new ResCallback() {
                @Override
                public void callback(String d_url, Boolean r) {
                    if(r){
                        Log.d(TAG,"加载资源：" + d_url);
                        sendResUpdate(d_url, true);
                    }else{
                        sendResUpdate(d_url, false);
                    }
                }
            });

        } catch(JSONException e){
            sendResUpdate(url, false);
        } 

    }
}
