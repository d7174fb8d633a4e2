/*
 * AdvanceStrategy that sends nothing itself: postCommand hands each command to
 * mCallback.onCommandSampled and returns its result, and onStart and onStop do nothing.
 */
package cn.calvito.blemodeule;

import com.telink.bluetooth.light.AdvanceStrategy;

public class SampledAdvanceStrategy extends AdvanceStrategy {

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public boolean postCommand(byte opcode,
                               int address,
                               byte[] params,
                               int count,
                               Object tag,
                               boolean incSN,
                               boolean resetSN) {

        // With no callback set, the command is dropped and false returned; incSN and resetSN are
        // not passed on.
        if (mCallback != null) {
            return mCallback.onCommandSampled(opcode, address, params, tag, count);
        }

        return false;
    }
}
