package qo;

public interface RecordDao {
}
