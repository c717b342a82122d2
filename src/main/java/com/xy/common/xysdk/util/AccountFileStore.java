/*
 * Keeps a list of remembered login accounts in one file on shared external storage, as a JSON
 * array that is encrypted with CryptoUtils and then URL-encoded. Each public entry point first
 * stores its arguments in static fields. It then does the file work at once if storage permission
 * is held, or asks PermissionRequester for it under request code 4105 (save), 4104 (read) or 4112
 * (delete). When the answer arrives, onRequestPermissionsResult matches the same code and resumes
 * from those static fields, so a second call made before the answer replaces what the first call
 * stored.
 */
package com.xy.common.xysdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.xy.common.xysdk.callback.AccountListCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号文件保存
 */
public class AccountFileStore {

    /**
     * Callback from the latest readAccountFile call, kept so that onRequestPermissionsResult can
     * still answer a read that had to wait for permission.
     */
    private static AccountListCallback resultCallback;
    private static String account;//需要保存或新增的账号
    /**
     * Account name that removeDuplicateAccounts deletes; deleteDuplicateAccount sets it, possibly
     * long before the removal runs if permission must be asked first.
     */
    private static String accountToDelete;
    /**
     * uid, token, account and loginType together make the entry that createFile writes;
     * createFolder writes nothing while uid, token or account is empty.
     */
    private static String uid;
    private static String token;
    private static String loginType;
    /**
     * Both permissions are requested together, but PermissionRequester.requestPermissions looks
     * only at the first one when deciding whether a prompt is needed.
     */
    private static final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};//读取和写入文件权限



    /***
     * 账号数据转json，以aes+urlEncode方式存储在data文件中
     */
    public static void saveAccountInfo(Activity activity, String uid, String token, String account, String loginType) {
        // The values are stored before the permission check so that createFolder can still use
        // them when onRequestPermissionsResult calls it later for code 4105.
        AccountFileStore.uid = uid;
        AccountFileStore.token = token;
        AccountFileStore.account = account;
        AccountFileStore.loginType = loginType;
        //创建文件前判断是否有文件权限，没有则申请
        if (PermissionRequester.hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            createFolder();
        }else{
            // GRANTED comes back only when no prompt was needed, and then the save runs now.
            // DENIED means the request was throttled and nothing is saved. Any other value means a
            // prompt was started and the save resumes in onRequestPermissionsResult.
            int isGrantRead = PermissionRequester.requestPermissions(activity, storagePermissions, 4105);
            if (isGrantRead == PackageManager.PERMISSION_GRANTED) {
                createFolder();
            }
            LogUtils.log("创建文件未授予权限: 正在申请");
        }
    }

    /***
     * 读取保存好的账号数据
     * @param onReadAccountListListener 回调
     */
    public static void readAccountFile(Activity activity, AccountListCallback onReadAccountListListener) {
        resultCallback = onReadAccountListListener;
        //读取文件前判断是否有文件权限，没有则申请
        if (PermissionRequester.hasPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // readAccountData returns an empty string for a missing, empty or undecryptable file,
            // so onSuccess can receive "".
            if (resultCallback != null) resultCallback.onSuccess(readAccountData());
        } else {
            int isGrantRead = PermissionRequester.requestPermissions(activity, storagePermissions, 4104);
            // PermissionRequester returns DENIED for this code only when its timer blocks the
            // prompt, so the caller gets failure -1 at once and no dialog is shown.
            if (isGrantRead == PackageManager.PERMISSION_DENIED) {
                if (resultCallback != null) resultCallback.onFailure(-1,"权限未获取");
            } else if (isGrantRead == PackageManager.PERMISSION_GRANTED) {
                if(resultCallback != null)resultCallback.onSuccess(readAccountData());
            }
            LogUtils.log(" 读取文件未授予权限: 正在申请");
        }
    }

    /***
     * 删除重复的账号信息
     */
    public static void deleteDuplicateAccount(Activity activity,String delAccount){
        // A null or empty name is ignored, and accountToDelete keeps its previous value.
        if(TextUtils.isEmpty(delAccount)){
            LogUtils.log(" delAccount is empty");
            return;
        }
        accountToDelete = delAccount;
        //读取文件前判断是否有文件权限，没有则申请
        boolean isRead = PermissionRequester.hasPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean isWrite = PermissionRequester.hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LogUtils.log(" 删除重复账号 读取文件未授予权限: 正在申请 isRead:"+isRead+"||isWrite:"+isWrite);
        // Both permissions are needed because the file is read and then rewritten in place.
        if (isRead && isWrite) {
            removeDuplicateAccounts();
        } else {
            int isGrantRead = PermissionRequester.requestPermissions(activity, storagePermissions, 4112);
            if (isGrantRead == PackageManager.PERMISSION_GRANTED) {
                removeDuplicateAccounts();
            }
        }
    }

    /**删除重复账号**/
    private static void removeDuplicateAccounts(){
        File file = new File(getDataFilePath());
        if (!file.exists()) {
            LogUtils.log(" delData: 文件不存在");
        } else {
            // An unreadable file gives "", and new JSONArray("") throws a JSONException that the
            // outer catch absorbs, so nothing is rewritten.
            String oldAccountData = readFileText(file);
            try {
                JSONArray res = new JSONArray(oldAccountData);
                LogUtils.log("delData 删除重复账号 start: " + res.length());
                // The loop runs from the end so that remove(i) does not shift entries still to be
                // checked. For example, with [a, b, a] and target a, index 2 and then index 0 are
                // removed, leaving [b].
                for (int i = res.length() - 1; i >= 0; i--) {
                    // An entry without "account" makes getString throw, which abandons the whole
                    // rewrite and leaves the file as it was.
                    String mAccounts = res.getJSONObject(i).getString("account");
                    LogUtils.log("delData 删除重复账号 mAccounts: " + mAccounts);
                    if (mAccounts.equals(accountToDelete)) {
                        res.remove(i);
                    }
                }
                final String cont = res.toString();
                // If encryption throws, this empty string is what gets written, leaving a
                // zero-length file.
                String urlEncodeCont = "";
                try {
                    // 再对字符串进行urlEncode编码
                    urlEncodeCont = URLEncoder.encode(com.xy.common.xysdk.util.CryptoUtils.encrypt(cont, StringUtils.AES_KEY , "265463458"), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opening the stream truncates the file before the write; try-with-resources
                // closes it even when the write fails.
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    fileOutputStream.write(urlEncodeCont.getBytes());
                    fileOutputStream.flush();
                    LogUtils.log("delData 删除重复账号: " + res.length());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /***
     * 创建文件夹
     */

    private static void createFolder() {
        try {
            // loginType is not checked here, so an entry can be saved without a type.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(account)) {
                LogUtils.log("createFolder: 存储数据为空");
                return;
            }
            LogUtils.log("createFolder start");
            // The folder sits at the root of shared external storage rather than in app-private
            // storage.
            File folder = new File(getFolderPath());
            if (!folder.exists()) {
                folder.mkdir();
                // Creation counts as done if the path is a directory after mkdir or if mkdirs
                // reports creating it, and only then is the file written.
                boolean mkdir = folder.isDirectory();
                boolean mkdirs = folder.mkdirs();
                if(mkdir||mkdirs){
                    LogUtils.log("createFolder 创建文件夹成功:" + folder.getPath());
                    //创建好文件夹后再创建文件
                    createFile();
                }
                else{
                    LogUtils.log("createFolder 创建文件夹失败");
                }
            }else {
                LogUtils.log("createFolder 文件夹已存在:" + folder.getPath());
                //文件夹已经存在也执行创建文件
                createFile();
            }
        } catch (Exception e) {
            // Exceptions from folder or file work, including SecurityException when permission is
            // missing, are logged and swallowed here.
            LogUtils.log("createFolder 创建文件夹失败" + e);
        }
    }

    /**
     * Rewrites the file with the new entry at index 0, followed by the earlier entries minus any
     * with the same account. This keeps the list newest first, with one entry per account.
     */
    private static void createFile() {
        File file = new File(getDataFilePath());

        JSONObject jsonObject = new JSONObject();
        FileOutputStream fileOutputStream = null;
        try {
            JSONArray jsonArray;
            if (file.exists()) {
                String fileData = readFileText(file);
                if (TextUtils.isEmpty(fileData)) {
                    jsonArray = new JSONArray();
                } else {
                    // An empty decrypted text skips filtering and starts a fresh list.
                    jsonArray = filterOutCurrentAccount(fileData);
                }
                LogUtils.log("creatFile 文件已存在" + file.getPath());
            } else {
                file.createNewFile();
                jsonArray = new JSONArray();
                LogUtils.log("creatFile 创建文件成功" + file.getPath());
            }
            jsonObject.put("account", account);
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            // loginTime is the epoch time of this save in milliseconds.
            jsonObject.put("loginTime", System.currentTimeMillis());
            jsonObject.put("type",loginType);
            String aes;
            // Example: the file holds [B, A] and A is saved again. Filtering leaves [B], and
            // [A(new), B] is written. With an empty list the new entry is simply appended.
            if(jsonArray.length()>0){
                JSONArray jsonArray1 = new JSONArray();
                jsonArray1.put(jsonObject);
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonArray1.put(jsonArray.optJSONObject(i));
                }
                aes = jsonArray1.toString();
            }else{
                jsonArray.put(jsonObject);
                aes = jsonArray.toString();
            }
            LogUtils.log("creatFile jsonArray aes start");
            String urlEncode = "";
            try {
                // 再对字符串进行urlEncode编码
                urlEncode = URLEncoder.encode(com.xy.common.xysdk.util.CryptoUtils.encrypt(aes, StringUtils.AES_KEY , "265463458"), "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.log("creatFile jsonArray aes end："+urlEncode);
            // If encryption failed above, urlEncode is still empty and the file is truncated to
            // zero bytes.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(urlEncode.getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("creatFile 创建文件失败"+e.getMessage());
        } finally {
            // The stream is opened outside a try-with-resources, so it has to be closed here in
            // finally.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes, walking backward, every parsed entry whose account equals the account field. If an
     * entry lacks "account", the partly filtered array is dropped and the text is parsed again
     * without filtering. null comes back only when the text is not a JSON array at all.
     */
    private static JSONArray filterOutCurrentAccount(String existContent) {
        try {
            JSONArray existsAccountJsonArray = new JSONArray(existContent);
            for (int i = existsAccountJsonArray.length() - 1; i >= 0; i--) {
                String currentAccount = existsAccountJsonArray.getJSONObject(i).getString("account");
                if (currentAccount.equals(account)) {
                    existsAccountJsonArray.remove(i);
                }
            }
            return existsAccountJsonArray;
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                return new JSONArray(existContent);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 读取账号数据
     *
     */
    private static String readAccountData() {
        return readFileText(new File(getDataFilePath()));
    }

    /**
     * Joins all lines, URL-decodes them and decrypts with the same key and extra argument that the
     * writers use. A directory or a missing file gives "". An empty decryption result, or any
     * failure other than IOException, empties the file to zero bytes, so damaged content is reset
     * rather than reported.
     */
    private static String readFileText(File file) {
        LogUtils.log(" 读取文件: readData");
        String ret = "";
        if (file.isDirectory()) {
        } else {
            LogUtils.log(" 读取文件: readData 222");
            try {

                try (InputStream instream = new FileInputStream(file)) {
                    InputStreamReader inputreader = new InputStreamReader(instream,"UTF-8");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";

                    // Joining lines without separators loses nothing, because URLEncoder turns any
                    // line break in the content into %0A before it is written.
                    while ((line = buffreader.readLine()) != null)
                        ret += line;
                }

                LogUtils.log("getFileContent success aes start:"+ret);
                //先对字符串进行urlEncode解码
                String decoded = URLDecoder.decode(ret, "UTF-8");
                LogUtils.log("getFileContent success aes urldecoder:"+decoded);
                ret = com.xy.common.xysdk.util.CryptoUtils.decrypt(decoded, StringUtils.AES_KEY , "265463458");
                LogUtils.log("getFileContent success aes AESdecrypt end");
                if(TextUtils.isEmpty(ret)){
                    clearFile(file);
                }
            } catch (FileNotFoundException e) {
                LogUtils.log("getFileContent fail  The File doesn't not exist.");
            } catch (IOException e) {
                LogUtils.log("getFileContent fail："+e.getMessage());
            } catch (Exception e) {
                // Decoding or decryption errors land here: the file is wiped and "" is returned.
                clearFile(file);
                LogUtils.log("getFileContent URLDecoder fail："+e.getMessage());
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Rewrites the file as zero bytes, creating it first if it is missing; IO errors are only
     * printed.
     */
    private static void clearFile(File file) {
        try{
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter  = new FileWriter(file);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();
            LogUtils.log("getFileContent URLDecoder fail clearFile success："+"");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private static String getFolderPath() {
        // Fixed folder under the external storage root; getDataFilePath adds the file name "data"
        // inside it.
        return Environment.getExternalStorageDirectory().toString()+"/axyDataFolder";
    }

    private static String getDataFilePath() {
        return getFolderPath()+"/data";
    }

    /**
     * 接收申请权限回调
     */
    public static void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        // Each matching branch calls setPermissionsWriteTime whatever the user chose, and checks
        // the current permission state instead of reading grantResults.
        if (requestCode == 4105) {
            PreferenceUtils.setPermissionsWriteTime(activity);
            if (PermissionRequester.hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LogUtils.log("creatFile onRequestPermissionsResult createFolder");
                //写入权限申请成功后，创建文件
                createFolder();
            } else {
                LogUtils.log("nnnnnn    creatFile onRequestPermissionsResult createFolder");
            }
        }

        if(requestCode == 4104) {
            PreferenceUtils.setPermissionsWriteTime(activity);
            // The read resumes once write permission is held, using the callback stored by
            // readAccountFile.
            if (PermissionRequester.hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if(resultCallback != null){
                    LogUtils.log("creatFile onRequestPermissionsResult getFileContent");
                    //对账号进行解析返回
                    resultCallback.onSuccess(readAccountData());
                }
            } else {
                if(resultCallback != null){
                    //权限申请失败，回调告诉调用处
                    resultCallback.onFailure(-1,"权限未获取");
                }
            }
        }
        // Deletion resumes with the accountToDelete saved earlier; a refusal is silent.
        if (requestCode == 4112) {
            PreferenceUtils.setPermissionsWriteTime(activity);
            if (PermissionRequester.hasPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    PermissionRequester.hasPermission(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LogUtils.log("creatFile onRequestPermissionsResult delData");
                //删除重复账号
                removeDuplicateAccounts();
            }
        }
    }




}
