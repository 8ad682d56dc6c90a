// Stand-in for the Zicox printer SDK (zpSDK, not served): the printer interface its callers use.
package zpSDK.zpSDK;

public interface PrinterInterface {
    boolean settingblackness(int density);
}
