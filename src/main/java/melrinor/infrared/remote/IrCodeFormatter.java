/*
 * Rewrites hex IR codes whose segments are separated by "ffff". Both methods first walk the same
 * header. detectFormat reports whether a zip-1 code has data between the header and the first
 * "ffff". fixLengths rebuilds the code, putting a one-byte length before each tail and dropping
 * the "ffff" separators.
 */
package melrinor.infrared.remote;

public class IrCodeFormatter 
{

    public static int detectFormat(String hexCode, int zipType) {
        int irLengthType = 0;
        if( zipType == 1 )
        {
            // The code must contain "ffff". Any zipType other than 1 returns 0.
            byte[] base_head_bytes = hexToBytes( hexCode.substring( 0, hexCode.indexOf( "ffff", 0 ) ) );

            // Starting at byte 2, four fields are read: a field is 3 bytes if its first byte is
            // zero, else 1 byte. For example, bytes 2..7 of 05 00 xx xx 07 08 end the header at
            // byte 8, which is character 16.
            int cursor = 2;
            for ( int i=0; i<4; ++i )
            {
                if ( base_head_bytes [ cursor ] == 0 )
                {
                    cursor += 3 ;
                }
                else
                {
                    cursor += 1 ;
                }
            }

            String tail = hexCode.substring( cursor *2, hexCode.indexOf( "ffff", cursor *2 ) );
            // Gives 1 when the header runs right up to the first "ffff", and 2 when hex remains
            // before it.
            if ( tail.isEmpty() ) {
                irLengthType = 1;
            } else {
                irLengthType = 2;
            }
        }

        return irLengthType;
    }

    public static String fixLengths(String hexCode) {
        // Find "ffff" and extract the substring before 'ffff' Base Head
        String irCode = hexCode.substring( 0, hexCode.indexOf( "ffff", 0 ) );
        byte[] base_head_bytes = hexToBytes( irCode );

        // ir code analysis
        int cursor = 2;
        for ( int i=0; i<4; ++i )
        {
            if ( base_head_bytes [ cursor ] == 0 )
            {
                cursor += 3 ;
            }
            else
            {
                cursor += 1 ;
            }
        }
        irCode = irCode.substring( 0, cursor *2 );

        int tailBegin = cursor *2;
        int tailEnd = hexCode.indexOf( "ffff", tailBegin );
        String tail = hexCode.substring( tailBegin, tailEnd );

        if ( !tail.isEmpty() ) {
            final int charsPerByte =  2;

            int tailLength = tail.length() / charsPerByte;

                // The tail length in bytes is written as two hex digits, e.g. 10 characters give
                // 5, written "05". Lengths over 255 take more digits.
                irCode += tailLength < 16 ? "0"+ Integer.toHexString( tailLength )
                                          :     Integer.toHexString( tailLength );
            irCode += tail;
        }

        // Moving 4 past the separator skips "ffff", so it does not appear in the output.
        tailEnd = hexCode.indexOf( "ffff", cursor *2 ) + 4 ;

        int addCursor = 0;
        do {
            // ir code analysis for tail
            int checkFlag = hexCode.indexOf( "ffff", tailEnd + addCursor );
            if ( checkFlag < 0 ) {
                // After the last separator, the rest is appended unchanged.
                irCode += hexCode.substring( tailEnd + addCursor, hexCode.length() );
                break;
            }

            // Each later segment begins with a length byte. That byte and that many data bytes are
            // copied unchanged, and the rest up to the next "ffff" gets its own length byte. For
            // example, "02aabbcc" gives "02aabb" followed by "01cc".
            String base = hexCode.substring( tailEnd + addCursor, tailEnd + addCursor + 2 );
            char c1 = base.charAt( 0 );
            char c2 = base.charAt( 1 );
            byte segmentLength = (byte) ( (hexCharValue( c1 ) << 4) | hexCharValue( c2 ) );

            int tailBase = tailEnd + addCursor;
            // ir code analysis other tail part
            addCursor += ( 2 + ( segmentLength & 0xFF ) * 2 );

            base = hexCode.substring( tailBase, tailBase + addCursor );
            irCode += base;

            int tailLength = hexCode.substring( tailEnd + addCursor, checkFlag ).length() / 2;
            irCode += tailLength < 16 ? "0"+ Integer.toHexString( tailLength )
                    :     Integer.toHexString( tailLength );
            irCode += hexCode.substring( tailEnd + addCursor, checkFlag );
            tailEnd = checkFlag + 4;
            addCursor = 0;
        } while(true);



        return irCode;
    }

    /**
     * Decode a Hexadecimal string to a byte[] array
     * @param hex Hexadecimal digits to decode
     * @return the bytes decoded from the hexadecimal string
     */
    public static byte[] hexToBytes(String hex)
    {
        // With odd length the last character is ignored. Non-hex characters count as 0 through
        // hexCharValue.
        byte[] data = new byte[ hex.length() /2 ];

        for ( int i = 0 ; i < hex.length() /2 ; ++i )
        {
            char c1 = hex.charAt( i*2 );
            char c2 = hex.charAt( i*2 + 1 );
            data[i] = (byte) ( (hexCharValue( c1 ) << 4) | hexCharValue( c2 ) );
        }

        return data;
    }

    private static int hexCharValue(char hexChar) {
        int result;
        if (hexChar >= '0' && hexChar <= '9') {
            result = (hexChar - '0');
        } else if (hexChar >= 'A' && hexChar <= 'F') {
            result = (hexChar - 'A') + 10;
        } else if (hexChar >= 'a' && hexChar <= 'f') {
            result = (hexChar - 'a') + 10;
        } else {
            result = 0;
        }

        return result;
    }
}
