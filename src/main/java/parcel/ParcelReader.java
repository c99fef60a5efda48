package parcel;

public class ParcelReader {
}
