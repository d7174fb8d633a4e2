/*
 * Stand-in for the Telink BLE mesh SDK (not served): how an OTA is sent, the bytes per packet and
 * the pause in milliseconds between packets.
 */
package com.telink.bluetooth.light;

public class Manufacture {

    private static Manufacture current = new Builder().build();

    final int otaDelay;
    final int otaSize;

    private Manufacture(Builder builder) {
        otaDelay = builder.otaDelay;
        otaSize = builder.otaSize;
    }

    public static void setManufacture(Manufacture manufacture) {
        current = manufacture;
    }

    static Manufacture getDefault() {
        return current;
    }

    public static class Builder {
        private int otaDelay = 0;
        private int otaSize = 128;

        public Builder setOtaDelay(int value) {
            otaDelay = value;
            return this;
        }

        public Builder setOtaSize(int value) {
            otaSize = value;
            return this;
        }

        public Manufacture build() {
            return new Manufacture(this);
        }
    }
}
