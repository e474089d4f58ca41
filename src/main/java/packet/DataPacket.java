package packet;

public class DataPacket {
}
