package cn.fenritor.vip.ui.ypk.libary.photo;

/**
 * One picture of the grid, known by its file path.
 */
public class Photo {
    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
