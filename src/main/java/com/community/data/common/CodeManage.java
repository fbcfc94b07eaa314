/*
 * Checks a JSON server reply for a status code and, depending on that code, shows its message as a
 * toast or closes the given activity. It then returns the reply's "data" field as a string. A null
 * reply is returned unchanged, and text that is not valid JSON is returned as it came.
 */
package com.community.data.common;

import android.app.Activity;

import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeManage {
    public static String codeManage(String data, Activity activity) {
        Logs.w("data = " + data);
        if (data == null)
            return data;

        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("code")) {
                // Codes 11, 19 and 20 toast and then finish the activity; 17 and 21 only toast; 0
                // and 1 do nothing; any other code toasts only if "message" exists.
                switch (obj.getInt("code")) {
                    case 0:
                    case 1:
                        break;
                    case 17:
                        CustomToast.showToast(activity, obj.getString("message"));
                        break;
                    case 19:
                    case 20:
                        CustomToast.showToast(activity, obj.getString("message"));
                        activity.finish();
                        break;

                    case 11:
                        CustomToast.showToast(activity, obj.getString("message"));
                        activity.finish();
                        break;
                    case 21:
                        CustomToast.showToast(activity, obj.getString("message"));
                        break;
                    default:
                        if (obj.has("message"))
                            CustomToast.showToast(activity, obj.getString("message"));
                        break;
                }
            }
            // For example {"code":19,"message":"m","data":"d"} toasts m, finishes the activity and
            // returns "d". A reply with no "data" key gives null.
            if (obj.has("data"))
                return obj.getString("data");
            else
                return null;
        } catch (JSONException e) {
            // A listed code without "message" makes getString throw, so no finish happens and the
            // raw input is returned.
            e.printStackTrace();
        }
        return data;
    }
}
