// Stand-in for the news-feed server (which can't be had): pages of news and video items built from
// the request, plus the article pages (each linking the next article) and images their links point at.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gameserver.GameServer.Reply;
import gameserver.GameServer.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static gameserver.GameRoutes.obj;

final class NewsRoutes {
    private static final String[] TOPICS = {"推荐", "农业", "科技", "财经", "生活", "健康", "娱乐", "体育"};
    private static final String[] HEADLINES = {"今年生猪养殖迎来新变化", "乡村振兴带动农户增收", "专家解读农产品价格走势",
            "智慧农场用上新技术", "秋季养殖注意事项一览", "小镇特色产业越做越旺"};

    static void install(GameServer s) {
        s.route("POST", "feed", "news", r -> news(s, r));
        s.route("GET", "feed", "article/{id}", r -> article(s, r.params.get("id")));
        s.route("GET", "feed", "image/{name}", r -> image(r.params.get("name")));
    }

    private static int intOf(JsonObject o, String key, int def) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsInt() : def;
    }

    private static String title(String id) {
        String[] p = id.split("-");
        int cat = Integer.parseInt(p[0]), n = Integer.parseInt(p[1]);
        return TOPICS[Math.floorMod(cat, TOPICS.length)] + "：" + HEADLINES[n % HEADLINES.length] + "（" + (n + 1) + "）";
    }

    private static Object news(GameServer s, Request r) {
        JsonObject p = r.body.has("params") ? r.body.getAsJsonObject("params") : new JsonObject();
        int page = Math.max(1, intOf(p, "pageIndex", 1)), size = Math.min(50, Math.max(1, intOf(p, "pageSize", 13)));
        JsonArray cats = p.has("catIds") ? p.getAsJsonArray("catIds") : new JsonArray();
        int cat = cats.size() > 0 ? cats.get(0).getAsInt() : intOf(p, "listScene", 0);
        LocalDateTime now = LocalDateTime.now(s.clock);
        JsonArray items = new JsonArray();
        for (int i = 0; i < size; i++) {
            int n = (page - 1) * size + i;
            String id = cat + "-" + n, url = s.newsBaseUrl() + "article/" + id;
            String time = now.minusMinutes(15L * n).format(GameRoutes.TIME);
            boolean video = n % 5 == 4;
            JsonObject data;
            if (video) {
                data = obj("detailUrl", url, "thumbUrl", s.newsBaseUrl() + "image/" + id + ".png", "title", title(id),
                        "source", obj("name", "农场视频"), "updateTime", time);
            } else {
                List<String> images = new ArrayList<>();
                for (int k = 0; k < (n % 3 == 0 ? 3 : 1); k++) images.add(s.newsBaseUrl() + "image/" + id + "-" + k + ".png");
                data = obj("detailUrl", url, "title", title(id), "source", "农场日报", "updateTime", time, "images", images);
            }
            items.add(obj("type", video ? "video" : "news", "data", GameServer.GSON.toJson(data),
                    "commentCounts", (n * 37L + cat) % 1000));
        }
        return Reply.raw(obj("items", items));
    }

    private static Object article(GameServer s, String id) {
        if (!id.matches("-?\\d+-\\d+")) {
            Reply missing = Reply.bytes("text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            missing.status = 404;
            return missing;
        }
        int cut = id.lastIndexOf('-');
        String t = title(id), next = id.substring(0, cut + 1) + (Integer.parseInt(id.substring(cut + 1)) + 1);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><img src=\"" + s.newsBaseUrl() + "image/" + id + ".png\" width=\"100%\"><p>" + t
                + "。本文为农场资讯，记者从多地了解到，相关产业正在稳步发展。</p><p>更多内容请继续关注。</p><p><a href=\"" + s.newsBaseUrl() + "article/"
                + next + "\">相关阅读：" + title(next) + "</a></p></body></html>";
        return Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Object image(String name) throws IOException {
        int w = 240, h = 160, seed = name.hashCode();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2, dy = y - h / 2;
                img.setRGB(x, y, dx * dx + dy * dy < 40 * 40 ? ~seed & 0xFFFFFF : (seed & 0xFFFFFF) ^ (y << 1));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes("image/png", out.toByteArray());
    }
}
