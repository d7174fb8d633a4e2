/*
 * Stand-in for the Telink BLE mesh SDK (not served): a policy that decides when a command is
 * really sent, handing it back through the callback.
 */
package com.telink.bluetooth.light;

public abstract class AdvanceStrategy {

    protected Callback mCallback;

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean postCommand(byte opcode, int address, byte[] params, int count,
                                        Object tag, boolean incSN, boolean resetSN);

    public interface Callback {
        boolean onCommandSampled(byte opcode, int address, byte[] params, Object tag, int delay);
    }
}
