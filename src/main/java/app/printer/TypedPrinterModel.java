/*
 * Chooses collaborators by printer type: type 1 uses the shared FirmwareAwareTask, type 2 the
 * shared CutPositionCalculator, and any other value the shared D11PrintTask2. Each call to
 * getInfoGetter or getInfoSetter builds a new B3sPrinterInfoGetter or VersionedInfoSetter from the
 * same type.
 */
package app.printer;

import com.melbebex.www.jcprintersdk.printerInterface.PrintTask;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoGetter;
import com.melbebex.www.jcprintersdk.printerInterface.PrinterInfoSetter;

/**
 * @Description: 打印设备设置类管理
 */
public class TypedPrinterModel extends PrinterModel {

    public TypedPrinterModel(int printerType) {
        this.printerType = printerType;
    }

    @Override
    public PrintTask getPrintTask() {
        switch (printerType) {
            case 1:
                return FirmwareAwareTask.getInstance();
            case 2:
                return CutPositionCalculator.getInstance();
            default:
                return D11PrintTask2.getInstance();
        }
    }

    @Override
    public PrinterInfoGetter getInfoGetter() {
        return new B3sPrinterInfoGetter(printerType);
    }

    @Override
    public PrinterInfoSetter getInfoSetter() {
        return new VersionedInfoSetter(printerType);
    }
}
