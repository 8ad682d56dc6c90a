/*
 * Wraps the platform BluetoothAdapter in one shared instance. init must run first with an Activity
 * to fetch the adapter; after that, the state checks, the enable request, broadcast registration
 * and the bond helpers all act on it. Pairing and unpairing look up createBond and removeBond by
 * reflection and log failures instead of throwing, while the static createBond passes its
 * exceptions to the caller.
 */
package com.lanrirex.saa.ui.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanrirex.android.apphelper.log.KtLog;

import java.lang.reflect.Method;

public class BluetoothUtils {
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager bluetoothManager;

    /**
     * INSTANCE is created when Holder is first loaded, which happens on the first getInstance
     * call, so construction is lazy without explicit locking.
     */
    public static class Holder {
        public static BluetoothUtils INSTANCE = new BluetoothUtils();

        private Holder() {}
    }

    public static BluetoothUtils getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Activity activity) {
        // The manager is fetched once and reused, while the adapter is read again on every init.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // The user's answer arrives in the Activity's onActivityResult under request code 100. The
        // request is also sent when the adapter is null, because isBlueEnable is false then.
        if (!isBlueEnable()) {
            openBlueSync(activity, 100);
        }

    }



    public BluetoothAdapter getBlueAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * @return 是否支持蓝牙设备
     */
    public boolean isSupportBlue() {
        return mBluetoothAdapter != null;
    }

    /**
     * @return 蓝牙是否打开
     */
    public boolean isBlueEnable() {
        // isSupportBlue is checked first, so this returns false instead of failing when there is
        // no adapter or init has not run yet.
        return isSupportBlue() && mBluetoothAdapter.isEnabled();
    }

    /**
     * 打开蓝牙
     */
    public void openBlueSync(Activity activity, int requestCode) {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enabler, requestCode);
    }

    /**
     * 打开监听蓝牙广播
     */
    public void openBroadCast(Activity activity, BroadcastReceiver mReceiver) {
        // The receiver gets found devices, bond changes, and discovery start and finish; the
        // caller owns it and must unregister it from the same Activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);//用BroadcastReceiver来取得搜索结果
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(mReceiver, filter);
    }

    /**
     * 关闭蓝牙
     *
     * @return 蓝牙已关闭或开始关闭时为true
     */
    public boolean closeBlueTooth() {
        // Returns true at once when Bluetooth is off or absent; otherwise it returns whatever
        // disable() returns.
        if (!isBlueEnable()) return true;
        else
            return getBlueAdapter().disable();
    }


    public BluetoothManager getBluetoothManager() {
        return bluetoothManager;
    }

    /**
     * 配对
     */
    public void pinBlue(BluetoothDevice device) {
        if (device == null) {
            KtLog.error("无此设备");
            return;
        }

        if (!isBlueEnable()) {
            KtLog.error("Bluetooth not enable!");
            return;
        }

        // 配对之前停掉扫描
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        // Only unbonded devices are paired; devices already bonding or bonded are left untouched.
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            KtLog.info("未配对设备:" + device.getName());

            try {
                Method createBondMethod = device.getClass().getMethod("createBond");
                createBondMethod.invoke(device);
                KtLog.info("配对成功");
            } catch (Exception e) {
                e.printStackTrace();

                KtLog.error("配对失败");
            }
        }
    }

    /**
     * 取消配对
     */
    public void cancelPinBlue(BluetoothDevice device) {
        if (device == null) {
            KtLog.info("cancel bond device null");
            return;
        }
        if (!isBlueEnable()) {
            KtLog.error("Bluetooth not enable!");
            return;
        }
        // Any state other than BOND_NONE, whether bonding or bonded, is removed.
        if (device.getBondState() != BluetoothDevice.BOND_NONE) {
            KtLog.info("attemp to cancel bond:" + device.getName());

            try {
                Class btDeviceCls = device.getClass();
                Method removeMethod = btDeviceCls.getMethod("removeBond");
                removeMethod.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
                KtLog.error("attemp to cancel bond fail!");
            }
        }
    }

    /**
     * 与设备配对
     */
    public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice)
            throws Exception {
        // The method is looked up on the given class rather than on btDevice.getClass(), and the
        // Boolean it yields is returned; reflection errors propagate to the caller.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        return returnValue.booleanValue();
    }

}
