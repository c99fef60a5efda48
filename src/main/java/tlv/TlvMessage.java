/*
 * Wraps raw input: data that HexEncoder.isEmpty does not report empty is decoded and then parsed
 * into entries keyed by type; empty input leaves both fields null.
 */
package tlv;

import java.util.HashMap;

import codec.HexEncoder;

public class TlvMessage {

    public byte[] data;

    public HashMap<Integer, TlvEntry> entries;

    public TlvMessage(byte[] data){
        if(HexEncoder.isEmpty(data)){
            return;
        }
        this.data = HexEncoder.decode(data);
        entries = TlvParser.parseAll(this.data);
    }

}
