/*
 * Changes only label-type setting, relative to VolumeSettingsV1: the version string is ignored,
 * and the type is sent as an indexed command with the final flag true, returning that call's
 * result.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.callback.Callback;

import app.protocol.PrinterDataExchange;

import java.io.InputStream;
import java.io.OutputStream;

public class LabelTypeSetter extends VolumeSettingsV1 {

    public LabelTypeSetter(int printerType) {
        super(printerType);
    }

    @Override
    public int setLabelType(int labelType, String version, OutputStream os, InputStream is, Callback callback) {
        return PrinterDataExchange.sendIndexedCommand(labelType, os, is, callback, true);
    }
}
