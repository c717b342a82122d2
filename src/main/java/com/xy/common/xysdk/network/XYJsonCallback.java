/*
 * Handles request failures for the Soul network client. On an error it first tries to read the
 * body as an XYCommonResp and toast its msg. If that throws, it splits the failed request's URL,
 * reports it with the HTTP code to an error-log endpoint through a second XYJsonCallback, and
 * toasts a generic network message. In both branches it then hides the loading view when the
 * context is a BaseControlActivity. onSuccess does nothing here, so callers needing the result
 * override it.
 */
package com.xy.common.xysdk.network;

import android.content.Context;

import com.xy.common.xysdk.ToastUtils;
import com.xy.common.xysdk.data.XYCommonResp;
import com.xy.common.xysdk.ui.BaseControlActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * desc   : 请求回调
 */

public class XYJsonCallback<T> extends JsonCallback<T> {
    private Context context;
    /**
     * Set true by the log upload's callbacks, which write the enclosing instance's field, and
     * reset to false at the start of each error pass.
     */
    private Boolean isonError = false;
    private String url;
    private int req_server_code;
    private int req_result;

    public XYJsonCallback(TypeToken<T> typeToken, Context context) {
        super(typeToken);
        this.context = context;
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        // With a null context nothing is shown or reported, not even the upload.
        if (context != null) {
            try {

                Gson gson = new Gson();
                isonError = false;

                // A null body, an empty body (Gson then returns null and resp.msg throws) or
                // unparsable JSON all fall through to the catch.
                XYCommonResp resp = gson.fromJson(response.body().toString(), XYCommonResp.class);
                ToastUtils.show(context, resp.msg, 2);
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    //上传错误网络信息
                    req_server_code = response.getRawResponse().code();
                    url = response.getRawResponse().request().url().toString();
                    String req_url;
                    String req_t;
                    String req_o;
                    req_url = url.substring(0, url.indexOf("?"));
                    req_t = url.substring(req_url.length() + 3, req_url.length() + 13);
                    req_o = url.substring(req_url.length() + 16, url.length());
                    // req_result is 1 only for HTTP 200, so a 200 whose body failed to parse is
                    // still logged, but as a success.
                    if (req_server_code == 200)
                        req_result = 1;//接口返回成功
                    else
                        req_result = 0;//接口返回错误
                    String uploadUrl = "https://www.sdk-service.example/api/insdk/anderrlog" + "?" + 
                            "&req_url=" + req_url + "&req_t=" + req_t + "&req_o=" + req_o + "&req_msg=网络异常，请检查网络连接"+"&req_result="+req_result+"&req_server_code="+req_server_code;

                    if (isonError) {
                        return;
                    }


                    // The upload's callback overrides both methods without calling super, so a
                    // failed upload neither toasts nor triggers another upload.
                    Soul.loopGet(uploadUrl).execute(new XYJsonCallback<String>(new TypeToken<String>() {
                    }, context) {


                        @Override
                        public void onSuccess(Response<String> response) {
                            isonError = true;

                        }

                        @Override
                        public void onError(Response<String> response) {
                            isonError = true;

                        }
                    });


                } catch (Exception e1) {
                    e1.printStackTrace();

                }
                // Shown even when building or sending the report threw.
                ToastUtils.show(context, "网络异常，请检查网络连接", 2);
            }

            // Runs after either branch so the loading indicator never stays up after an error.
            if (context instanceof BaseControlActivity) {
                ((BaseControlActivity) context).dismissLoading();
            }
        }
    }

    /**
     * Empty on purpose here; subclasses supply success handling.
     */
    @Override
    public void onSuccess(Response<T> response) {

    }

}
