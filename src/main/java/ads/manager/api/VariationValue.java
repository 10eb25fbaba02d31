package ads.manager.api;

/**
 * A variation that is a file: its local path (empty until it is on disk) and whether the path is
 * an asset (2) or a downloaded file (1).
 */
public abstract class VariationValue {
    protected String filePath;
    protected int filePathType;

    public VariationValue(String filePath, int filePathType) {
        this.filePath = filePath;
        this.filePathType = filePathType;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getFilePathType() {
        return filePathType;
    }
}
