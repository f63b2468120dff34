// Stand-in server (see StubServer): plain files (placeholder images, video, PDF) from
// stubs/server/files, served without sign-in as Glide's own client carries no cookies.
package stubserver;

import static stubserver.StubServer.*;

class FilesApi implements StubServer.Api {

    @Override
    public void register(StubServer s) {
        s.open("GET", "files/**", this::file);
    }

    private Res file(Req r) throws Exception {
        String name = r.var("**");
        byte[] bytes = name.contains("..") ? null : resource("files/" + name);
        if (bytes == null) {
            return text(404, "no file " + name);
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("pdf") ? "application/pdf" : "application/octet-stream";
        return new Res(200, type, bytes);
    }
}
