// Stand-in server (see StubServer): training courses ("courses", "courseTypes", "teachers"): the
// course types, the course list by type, course name or teacher name, paged, and the plain course
// and teacher pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

class TrainApi implements StubServer.Api {

    /** The course fields TrainDataInfoDao.DataBean reads. */
    private static final String[] ROW = {"courseName", "coursePicture", "courseTotalNum", "doctorName", "teacherPicture",
            "costFlag", "modifyTime", "courseContentUrl", "teacherDescriptionUrl"};

    @Override
    public void register(StubServer s) {
        s.route("GET", "restful/training/v1/get-course-type.htm", r -> ok("data", list("courseTypes").deepCopy()));
        s.route("GET", "restful/training/v5/get-course-list.htm", this::courses);
        s.open("GET", "training/course/{page}", this::coursePage);
        s.open("GET", "training/teacher/{page}", this::teacherPage);
    }

    /**
     * [courseTypeId] [searchName] pageNum pageSize [nextTime]: newest first; with nextTime the page
     * is the rows after that modifyTime, else the pageNum-th slice.
     */
    private Res courses(Req r) {
        String type = r.param("courseTypeId");
        String name = r.param("searchName");
        int pageNum = Math.max(1, r.intParam("pageNum", 1));
        int pageSize = Math.max(1, r.intParam("pageSize", 20));
        long nextTime = r.param("nextTime") == null ? 0 : Long.parseLong(r.param("nextTime"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : list("courses")) {
            JsonObject c = e.getAsJsonObject();
            if ((type == null || type.isEmpty() || type.equals(c.get("courseTypeId").getAsString()))
                    && (name == null || c.get("courseName").getAsString().contains(name)
                    || c.get("doctorName").getAsString().contains(name))) {
                all.add(c);
            }
        }
        all.sort((a, b) -> Long.compare(b.get("modifyTime").getAsLong(), a.get("modifyTime").getAsLong()));
        int from = (pageNum - 1) * pageSize;
        if (nextTime > 0) {
            from = 0;
            while (from < all.size() && all.get(from).get("modifyTime").getAsLong() >= nextTime) {
                from++;
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            JsonObject row = new JsonObject();
            for (String f : ROW) {
                row.add(f, all.get(i).get(f).deepCopy());
            }
            rows.add(row);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("pageIndex", pageNum);
        pageInfo.addProperty("pageSize", pageSize);
        pageInfo.addProperty("totalPages", (all.size() + pageSize - 1) / pageSize);
        pageInfo.addProperty("total", all.size());
        return ok("data", rows, "pageInfo", pageInfo);
    }

    private Res coursePage(Req r) {
        JsonObject c = find("courses", "courseId", r.var("page").replace(".htm", ""));
        if (c == null) {
            return status(404);
        }
        String price = c.get("costFlag").getAsBoolean() ? "￥" + c.get("coursePrice").getAsString() : "免费";
        return page(c.get("courseName").getAsString(), "<p>讲师：<a href=\"" + c.get("teacherDescriptionUrl").getAsString()
                + "\">" + c.get("doctorName").getAsString() + "</a></p><p>" + c.get("courseTotalNum").getAsString()
                + " · " + price + "</p><p>本课程讲解" + c.get("courseName").getAsString() + "的临床要点，配合典型病例分析。</p>");
    }

    private Res teacherPage(Req r) {
        JsonObject t = find("teachers", "teacherId", r.var("page").replace(".htm", ""));
        if (t == null) {
            return status(404);
        }
        return page(t.get("teacherName").getAsString(), "<p>" + t.get("teacherTitle").getAsString() + "</p><p>"
                + t.get("teacherIntro").getAsString() + "</p>");
    }

    private static Res page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + body + "</body></html>";
        return new Res(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
