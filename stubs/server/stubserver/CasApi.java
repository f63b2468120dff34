// Stand-in for the CAS sign-in service as the app uses it: REST tickets (TGT, ST), proxyValidate,
// captcha, and the single sign-on /login that the API side redirects to.
package stubserver;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static stubserver.StubServer.*;

class CasApi implements StubServer.Api {

    private StubServer s;

    @Override
    public void register(StubServer s) {
        this.s = s;
        s.open("POST", "v1/tickets", this::createTgt);
        s.open("POST", "v1/tickets/{tgt}", this::createSt);
        s.open("GET", "proxyValidate", this::proxyValidate);
        s.open("POST", "rs/captcha", this::newCaptcha);
        s.open("GET", "rs/captcha/{id}", this::captchaImage);
        s.open("GET", "login", this::login);
    }

    /** POST v1/tickets: username/password (and a captcha after more than 3 failures) → TGT. */
    private Res createTgt(Req r) {
        String user = String.valueOf(r.param("username"));
        int failed = s.failures.getOrDefault(user, 0);
        if (failed > 3 || r.form.containsKey("captchaId")) {
            String answer = s.captchas.remove(String.valueOf(r.param("captchaId")));
            if (answer == null || !answer.equals(r.param("captchaAnswer"))) {
                return text(406, "captcha wrong");
            }
        }
        JsonObject a = find("accounts", "username", user);
        if (a == null || !a.get("password").getAsString().equals(r.param("password"))) {
            s.failures.put(user, failed + 1);
            return text(400, "username or password wrong");
        }
        s.failures.remove(user);
        String tgt = s.newId("TGT-");
        s.tgts.put(tgt, a.get("accountId").getAsString());
        String action = r.baseUrl() + "v1/tickets/" + tgt;
        String html = "<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML 2.0//EN\"><html><head><title>201 Created</title></head>"
                + "<body><h1>TGT Created</h1><form action=\"" + action + "\" method=\"POST\">Service:"
                + "<input type=\"text\" name=\"service\" value=\"\"><br><input type=\"submit\" value=\"Submit\"></form></body></html>";
        return new Res(201, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8)).header("Location", action);
    }

    /** POST v1/tickets/{TGT}, body service=URL → a one-time service ticket. */
    private Res createSt(Req r) {
        String accountId = s.tgts.get(r.var("tgt"));
        if (accountId == null) {
            return text(404, "TGT not found");
        }
        // the service URL is sent unencoded and may hold its own & and =
        String service = r.body.startsWith("service=") ? Req.decode(r.body.substring(8).trim(), false) : r.param("service");
        return text(200, s.newSt(accountId, service));
    }

    /** GET proxyValidate?ticket=ST&service=URL → CAS 2.0 XML naming the account. */
    private Res proxyValidate(Req r) {
        String ticket = String.valueOf(r.param("ticket"));
        // Removing the ticket makes each service ticket single-use, as in CAS, but this stub never
        // expires tickets, while CAS rejects a service ticket after a short lifetime.
        String[] st = s.sts.remove(ticket);
        String xml;
        if (st == null) {
            xml = "<cas:authenticationFailure code=\"INVALID_TICKET\">Ticket " + ticket + " not recognized</cas:authenticationFailure>";
        } else if (st[1] != null && !st[1].equals(r.param("service"))) {
            xml = "<cas:authenticationFailure code=\"INVALID_SERVICE\">Ticket " + ticket + " does not match service</cas:authenticationFailure>";
        } else {
            // The success answer carries only the account id as user, with no attributes or
            // proxy-granting ticket, which CAS can add.
            xml = "<cas:authenticationSuccess><cas:user>" + st[0] + "</cas:user></cas:authenticationSuccess>";
        }
        xml = "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + xml + "</cas:serviceResponse>";
        return new Res(200, "application/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** GET login?service=URL: with a valid CASTGC cookie, back to the service with a ticket. */
    private Res login(Req r) {
        // Without a known CASTGC cookie or a service this stub answers 401, unlike CAS, which
        // shows its sign-in form; with both it redirects straight back, adding the ticket after
        // "&" or "?" depending on whether the service already has a query.
        String accountId = s.tgts.get(r.cookie("CASTGC"));
        String service = r.param("service");
        if (accountId == null || service == null) {
            return text(401, "not signed in");
        }
        return redirect(service + (service.contains("?") ? "&" : "?") + "ticket=" + s.newSt(accountId, service));
    }

    /** POST rs/captcha/ → 201 with Location …/rs/captcha/{id}. */
    private Res newCaptcha(Req r) {
        String id = s.newId("");
        s.captchas.put(id, String.format("%04d", s.random.nextInt(10000)));
        return new Res(201, null, new byte[0]).header("Location", r.baseUrl() + "rs/captcha/" + id);
    }

    // seven-segment bars a..g lit for each digit
    private static final String[] SEGMENTS = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};

    /** GET rs/captcha/{id} → a PNG showing the answer's digits. */
    private Res captchaImage(Req r) throws Exception {
        String answer = s.captchas.get(r.var("id"));
        if (answer == null) {
            return text(404, "no captcha");
        }
        int w = 20, h = 36, t = 4;
        BufferedImage img = new BufferedImage(answer.length() * 30 + 10, h + 12, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1F4E9E));
        for (int i = 0; i < answer.length(); i++) {
            int x = 10 + i * 30, y = 6;
            for (char seg : SEGMENTS[answer.charAt(i) - '0'].toCharArray()) {
                switch (seg) {
                    case 'a': g.fillRect(x, y, w, t); break;
                    case 'b': g.fillRect(x + w - t, y, t, h / 2); break;
                    case 'c': g.fillRect(x + w - t, y + h / 2, t, h / 2); break;
                    case 'd': g.fillRect(x, y + h - t, w, t); break;
                    case 'e': g.fillRect(x, y + h / 2, t, h / 2); break;
                    case 'f': g.fillRect(x, y, t, h / 2); break;
                    default: g.fillRect(x, y + h / 2 - t / 2, w, t); break;
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Res(200, "image/png", out.toByteArray());
    }
}
