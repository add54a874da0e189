/*
 * Runs a Umeng update check and decides how to present the result from markers in the release
 * notes. With "****" on Wi-Fi it starts one silent download per process; otherwise it shows the
 * standard update dialog. With "~~~~" the "update now" button ends the process. The release notes
 * and the silent-download flag are static, so every call shares them and they persist until the
 * process ends.
 */
package com.ixlelor.tools;

import android.content.Context;
import android.os.Process;
import android.widget.Toast;

import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 友盟版本更新检测
 */
public class UpdateAgent {

    /**
     * Set after the first silent update, so later checks in the same process show the dialog
     * instead.
     */
    private static boolean isSilentUpdate = false;
    /**
     * Starts empty, so a check made before any response has arrived returns false.
     */
    private static String updateLog = ""; // 更新说明

    /**
     * 获取版本更新信息，UmengDialogButtonListener中弹框“立即更新点击后，判断updateLog中是否包含(~~~~)，有则强制更新”
     * @param context 上下文
     * @param isShow 是否提示已经是最新版本
     * @return 上一次收到的更新说明是否要求强制更新(含~~~~)；本次检测的结果在返回后才由监听收到
     */
    public static boolean checkUpdate(final Context context, final OnUpdateDialogShowListener listener ,final boolean isShow){
        // Each call registers fresh listeners that capture this call's context, callback and
        // isShow flag.
        UmengUpdateAgent.update(context);
        UmengUpdateAgent.setUpdateOnlyWifi(false);      //不设置，非WIFI状态应该不检测更新
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setRichNotification(true);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Statuses 2 and 3 end with no message even when isShow is true; every other
                // non-zero status counts as up to date.
                switch (updateStatus) {
                    case 0: // has update
                        // The caller is notified whenever an update exists, including on the
                        // silent-download path where no dialog appears.
                        if(listener != null)
                            listener.onUpdateDialogShow();
                        // 判断更新log中是否包含"****"，如果包含且处于WIFI下则静默更新
                        updateLog = updateInfo.updateLog;
                        // Example: on Wi-Fi with notes containing "****", the first response calls
                        // silentUpdate and sets the flag; a later response in the same process
                        // shows the dialog. The notes are stored before this test so that the
                        // dialog button and the next return value can see them.
                        if (InfoQuery.GetIsWifiOpened(context) && updateLog.contains("****") && !isSilentUpdate) {
                            UmengUpdateAgent.silentUpdate(context);
                            isSilentUpdate = true;
                        } else {
                            UmengUpdateAgent.showUpdateDialog(context, updateInfo);
                        }
                        break;
                    case 2: // none wifi
                    case 3: // time out
                        break;
                    default: // has no update
                        if (isShow) {
                            Toast.makeText(context, "已经是最新版本了！", Toast.LENGTH_LONG).show();
                        }
                        break;
                }
            }
        });
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                switch (status) {
                    case 6: // 点击立即更新
                        Toast.makeText(context, "新版出来啦，请立即更新！", Toast.LENGTH_LONG).show();
                        // When the stored notes contain "~~~~", the app's own process is killed
                        // right after the toast, so the app stops instead of going back to the old
                        // version.
                        if (updateLog.contains("~~~~")) {
                            Process.killProcess(Process.myPid());
                        }
                        break;
                }
            }
        });

        return updateLog.contains("~~~~");
    }

    /**
     * 获取版本更新信息，UmengDialogButtonListener中弹框“立即更新点击后，判断updateLog中是否包含(~~~~)，有则强制更新”
     * @param context 上下文
     * @param isShow 是否提示已经是最新版本
     * @return 上一次收到的更新说明是否要求强制更新(含~~~~)；本次检测的结果在返回后才由监听收到
     */
    public static boolean checkUpdate(Context context, boolean isShow) {
        // Same check, with no dialog-shown callback.
        return checkUpdate(context, null, isShow);
    }

    public interface OnUpdateDialogShowListener{
        public void onUpdateDialogShow();
    }
}
