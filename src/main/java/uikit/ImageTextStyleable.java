package uikit;

public class ImageTextStyleable {
}
