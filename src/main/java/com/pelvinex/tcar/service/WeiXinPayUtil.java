/*
 * Starts a WeChat Pay payment for one order. A constructor copies the order code, price and
 * timestamp from either bean type. `regToWx` must run before `startPay`, because it creates the
 * `api` that `startPay` and `getPay` use. `startPay` checks the installed WeChat support level,
 * then runs `InPay`. `InPay` fetches prepay data from the server in the background and hands it to
 * `getPay`, which builds and signs a `PayReq` and sends it to WeChat.
 */
package com.pelvinex.tcar.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pelvinex.tcar.bean.service.BuyTimeDataBean;
import com.pelvinex.tcar.bean.service.ExperienceDataBean;
import com.pelvinex.tcar.http.NetAide;
import com.pelvinex.tcar.util.ToastUtil;
import com.pelvinex.tcar.util.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * Description：微信支付的工具类
 */
public class WeiXinPayUtil{

    /**
     * App id and merchant number go both to the server request and into the `PayReq`. `key` is
     * used only when signing.
     */
    private String APP_ID = "YOUR_WECHAT_APP_ID";
    private String Merchant_number = "YOUR_MERCHANT_ID";
    private String key = "YOUR_API_KEY";
    private String notifi_url = "notify";
    private IWXAPI api;
    String code = "";
    String price = "";
    String time = "";

    Context context;

    /**
     * Both constructors read the same three values; `time` later becomes the request timestamp.
     */
    public WeiXinPayUtil(Context context, BuyTimeDataBean dataBean){
        this.context = context;
        code = dataBean.getData().getCode();
        price = dataBean.getData().getValue();
        time = dataBean.getTimestamp();
    }

    public WeiXinPayUtil(Context context, ExperienceDataBean dataBean){
        this.context = context;
        code = dataBean.getData().getCode();
        price = dataBean.getData().getValue();
        time = dataBean.getTimestamp();
    }

    public void regToWx() {
        // Creates and registers the API handle that `startPay` and `getPay` depend on.
        api = WXAPIFactory.createWXAPI(context, APP_ID,true);
        // 第二：将该app注册到微信
        api.registerApp(APP_ID);
    }

    public void startPay() {
        // 微信支付所需的最低微信版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            Utils.showProgressDialog(context);
            new InPay().execute();
        } else {
            ToastUtil.showLongToast(context, "请安装微信或更新微信版本");
        }
    }


    private String getJsonPay() {
        // The price must be a whole number. For example, "15" becomes 1500 fen, while "15.5" makes
        // `Integer.valueOf` throw inside the background task.
        int priceFloat = Integer.valueOf(price);
        //微信接口传参数传“分”
        priceFloat = priceFloat * 100;

        Log.e("asd", "-----------------priceFloat:" + priceFloat);
        // The server gets the order code, the amount in fen, the notify value, app id and merchant
        // number as query parameters.
        String url = "http://carwash.example/protected/extensions/jsapi.php?&code=" + code + "&price=" + priceFloat + "&notify=" + notifi_url + "&appid=" + APP_ID + "&mchid=" + Merchant_number;
        return NetAide.getJsonByPara(url);
    }

    private void getPay(String result) {
        try {
            // A null or empty response shows "服务器请求错误" and sends nothing.
            if (result != null && !result.equals("")) {
                //服务器返回的预支付订单信息
                Log.e("asd", result);

                JSONObject json = new JSONObject(result);
                // A response containing "retcode" is treated as an error, and its "retmsg" is
                // shown.
                if (json != null && !json.has("retcode")) {
                    PayReq req = new PayReq();
                    req.appId = APP_ID;
                    req.partnerId = Merchant_number;
                    req.prepayId = json.getString("prepay_id");
                    req.nonceStr = json.getString("nonce_str");
                    // Uses the timestamp from the order bean, so it matches the value the server
                    // returned with the order.
                    req.timeStamp = time;
                    req.packageValue = "Sign=WXPay";

                    // Fields are joined in ASCII key order as WeChat's signature rule requires,
                    // and the values must be exactly those set on `req`.
                    String stringA = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp;
                    Log.e("asd", "字符串--" + stringA);
                    String sign_sign = md5String(stringA);
                    Log.e("asd", "加密结果--" + sign_sign);
                    req.sign = sign_sign;
                    // The send result is only logged; the user gets no message either way.
                    boolean isSent = api.sendReq(req);
                    if (isSent) {
                        Log.e("asd", "正确");
                    } else {
                        Log.e("asd", "错误");
                    }
                } else {
                    Log.d("asd", "返回错误" + json.getString("retmsg"));
                    Toast.makeText(context,"返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                }

            } else {
                Log.d("asd", "服务器请求错误");
                Toast.makeText(context,"服务器请求错误", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("asd", "异常：" + e.getMessage());
            Toast.makeText(context,"异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    class InPay extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs on a background thread so the network call in `getJsonPay` stays off the main
            // thread.
            return getJsonPay();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so `getPay` can show toasts.
            Utils.dismissDialog();
            getPay(result);
            super.onPostExecute(result);
        }
    }

    /**
     * 拼完支付参数后最后一步，需要拼接上key（也就是加密的字符串），进行md5加密，转换为大写
     * @param text
     * @return
     */
    private String md5String(String text) {
        // The key is appended last, then the MD5 hex string is uppercased.
        String sign = getMd5(text + "&key=" + key);
        return sign.toUpperCase();
    }

    /**
     * MD5加密字符串
     *
     * @param plainText
     * @return
     */
    private String getMd5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the bytes in the platform default charset.
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Maps the signed byte to 0–255 and pads single digits. For example, byte -1
                // becomes 255 and then "ff", and 10 becomes "0a", giving 32 hex characters in all.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null only if MD5 is unavailable. `toUpperCase` in `md5String` then throws, and
        // `getPay`'s catch reports it.
        return null;
    }

}
