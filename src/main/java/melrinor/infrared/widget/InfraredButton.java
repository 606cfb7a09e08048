/*
 * A Button that, once bound to an IR code, builds a byte packet on each click and passes it to a
 * listener. bind stores the code, the device id and the format returned by
 * IrCodeFormatter.detectFormat. The click handler turns the hex code into bytes, applying
 * fixLengths first unless the format is 0. It then wraps those bytes with buildPacket and calls
 * OnSendListener.onSend.
 */
package melrinor.infrared.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import melrinor.common.ByteUtils;
import melrinor.infrared.remote.IrCodeFormatter;

public class InfraredButton extends Button {

    private String irCode = null;
    private int codeType;
    private String deviceId;
    private Context context;

    public InfraredButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    public void bind(final String irCode, String deviceId, int codeType, final OnSendListener listener) {
        // A null code only disables the button, and any code, device id and click listener from an
        // earlier bind stay in place.
        if (irCode == null) {
            this.setEnabled(false);
        } else {
            this.setEnabled(true);

            this.irCode = irCode;

            this.codeType = IrCodeFormatter.detectFormat(irCode, codeType);
            this.deviceId = deviceId;

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (InfraredButton.this.irCode != null) {

                        byte[] data = IrCodeFormatter.hexToBytes(
                                InfraredButton.this.codeType == 0 ?
                                        InfraredButton.this.irCode :
                                        IrCodeFormatter.fixLengths(InfraredButton.this.irCode));
                        byte[] packet = buildPacket(InfraredButton.this.deviceId, InfraredButton.this.codeType, data);

                        listener.onSend(packet);
                    }
                }
            });
        }
    }

    /**
     * Layout is byte 0 = 88, byte 1 = 0, byte 2 = total packet length, bytes 3–4 = the first two
     * bytes of the decoded device id, byte 5 = code type, then the data. For example, 10 data
     * bytes give a 16-byte packet with byte 2 set from 16. The device id must decode to at least
     * two bytes.
     */
    private byte[] buildPacket(String deviceId, int codeType, byte[] data) {
        byte[] did = ByteUtils.hexToBytes( deviceId );
        byte[] packet = new byte[ 6 + data.length ];
        packet[ 0 ] = 88;
        packet[ 1 ] = 0x00;
        packet[ 2 ] = ByteUtils.toByte( packet.length );
        packet[ 3 ] = did[ 0 ];
        packet[ 4 ] = did[ 1 ];
        packet[ 5 ] = ByteUtils.toByte( codeType );
        System.arraycopy( data, 0, packet, 6, data.length );
        return packet;
    }

    public interface OnSendListener {
        public void onSend(byte[] data);
    }

}
