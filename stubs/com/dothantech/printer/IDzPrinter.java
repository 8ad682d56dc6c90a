// Stand-in for the Detong printer SDK (com.dothantech, not served): the printer types its API uses.
package com.dothantech.printer;

public interface IDzPrinter {
    enum AddressType { SPP, BLE }

    enum PrinterState { Disconnected, Connecting, Connected, Connected2, Printing, Working }

    enum PrintProgress { Connected, StartCopy, DataEnded, Success, Failed }

    enum PrintFailReason { Cancelled, Disconnected, Timeout, Other }

    enum ProgressInfo { AutoPowerOff, Other }

    /** A printer's address. */
    class b_2 {
        public final String macAddress;
        public final AddressType addressType;

        public b_2(String macAddress, AddressType addressType) {
            this.macAddress = macAddress;
            this.addressType = addressType;
        }
    }

    /** What a connected printer reports about itself. */
    class c {
        public String deviceAddress;
        public String deviceVersion;
        public String softwareVersion;
        public int deviceDPI;
        public int deviceWidth;
    }
}
