/*
 * Reads the version-check response handed in by the AVersionService base and picks which dialog to
 * show. With code "1" and a result array, it offers the download link along with the smalltext of
 * the last array entry. Any other code, or a JSON parse failure, shows a no-update dialog. The
 * service can be started but not bound.
 */
package com.brarovan.hsma.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.allenliu.versionchecklib.AVersionService;
import com.brarovan.hsma.http.api.ApiUrls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends AVersionService {
    /**
     * Kept across calls, so it holds whatever the last parsed entry set.
     */
    private String smallText;

    @Override
    public void onResponses(AVersionService service, String response) {
        try {
            // The response is trimmed before parsing, so leading or trailing whitespace does not
            // cause a JSONException.
            JSONObject obj = new JSONObject(response.trim());
            // A missing code field yields an empty string rather than null, so equals cannot throw
            // and the no-update branch runs.
            String code = obj.optString("code");
            Log.i("TAG", "升级响应："+response);
            if(code.equals("1")){
                JSONArray array = obj.optJSONArray("result");
                // With code "1" but no result array, service.showVersionDialog is never called.
                if(array!=null){
                    // Each pass overwrites smallText, so only the last element's smalltext reaches
                    // the dialog. An empty array leaves smallText as it was before, which is null
                    // on first use.
                    for(int i =0;i<array.length();i++){
                        JSONObject objJson = (JSONObject) array.opt(i);
                        smallText =objJson.optString("smalltext");
                    }
                    service.showVersionDialog(ApiUrls.appDownloadUrl,"检测到新版本", smallText);
                }
            }else{
                service.showVersionDialog("","没有新版本","暂无更新");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is shown to the user the same way as a plain "no new version"
            // answer.
            service.showVersionDialog("","没有新版本","暂无更新");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so this service is used only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
