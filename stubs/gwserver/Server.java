// Stand-in for the groupware server (a small working replacement, not the real one): serves the three
// scripts on 127.0.0.1 from the data file (stubs/gwserver/data.txt), kept in memory and changed by the requests.
package gwserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Server {
	static final Charset SJIS = Charset.forName("Shift_JIS");
	static final int PAGE = 10;
	static final String EML = " maillist maildetail mailpreedit maildel mailsend mailre mailfw mailfolders addrlist addrdetail ";
	static final String USET = " usetmem usetmemdetail usetgrp ";
	static final String[] ADDR_LABELS = { "氏名", "会社名", "電話(会社)", "電話(自宅)", "電話(携帯)", "ポケベル",
			"メール(会社)", "メール(自宅)", "メール(携帯)" };
	static final String[] MEMBER_LABELS = { "氏名", "メール(会社)", "メール(携帯)", "メール(自宅)", "メール(その他)",
			"電話(部署)", "FAX", "内線", "電話(部署2)", "電話(自宅)", "FAX(自宅)", "電話(携帯)" };

	public static class User { public int id, group; public String login, password, name; }
	public static class Account { public int id, user, inbox, sent, trash, draft; public boolean def, receives, recvFails; public String name, address; }
	public static class Folder { public int id, account, parent; public String name; }
	public static class Mail {
		public String id, date, from, to, cc, bcc, subject, body;	// date: yyyyMMddHHmmss
		public int folder, reFw, files, sign;						// reFw: 1 replied, 2 forwarded
		public boolean read, receipt, pending;
	}
	public static class Signature { public int id, user; public boolean def; public String name, text; }
	/** address book entry (owner = user) or member (owner = group); f in wire order, f[0] = name */
	public static class Entry { public int id, owner; public String[] f; }
	public static class Group { public int id, parent; public String name; }
	public static class Setting { public int id, display; public String name; }

	public final List<User> users = new ArrayList<User>();
	public final List<Account> accounts = new ArrayList<Account>();
	public final List<Folder> folders = new ArrayList<Folder>();
	public final List<Mail> mails = new ArrayList<Mail>();
	public final List<Signature> signatures = new ArrayList<Signature>();
	public final List<Entry> addresses = new ArrayList<Entry>();
	public final List<Entry> members = new ArrayList<Entry>();
	public final List<Group> groups = new ArrayList<Group>();
	public final List<Setting> settings = new ArrayList<Setting>();
	public int sendConfirm;
	public final Map<String, User> sessions = new HashMap<String, User>();
	/** the request lines answered so far ("GET /dnpwmliapp?..."), as a log would keep them */
	public final List<String> requests = new ArrayList<String>();

	private HttpServer http;
	private int lastId;
	private final Random random = new Random();
	private Map<String, List<String>> q;	// the request being answered
	private User me;

	public static void main(String[] args) throws IOException {
		Server s = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("gwserver: http://127.0.0.1:" + s.getPort() + "/");
	}

	public static Server start(int port, String dataFile) throws IOException {
		final Server s = new Server();
		// Requests change only the lists in memory; nothing is ever written back to the data file,
		// so each start begins again from its contents.
		s.load(dataFile);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", ex -> s.handle(ex));
		s.http.start();
		return s;
	}

	public int getPort() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	// ---- data file: "TYPE|field|field...", '#' comments, empty field = none, \n in a field = line break

	void load(String file) throws IOException {
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().length() == 0 || line.startsWith("#")) continue;
			String[] p = line.split("\\|", -1);
			for (int i = 0; i < p.length; i++) p[i] = p[i].length() == 0 ? null : p[i].replace("\\n", "\n");
			switch (p[0]) {
			case "U": User u = new User(); u.login = p[1]; u.password = p[2]; u.id = n(p[3]); u.name = p[4]; u.group = n(p[5]); users.add(u); break;
			case "A": Account a = new Account(); a.id = n(p[1]); a.user = n(p[2]); a.def = b(p[3]); a.name = p[4]; a.address = p[5];
				a.receives = b(p[6]); a.inbox = n(p[7]); a.sent = n(p[8]); a.trash = n(p[9]); a.draft = n(p[10]); a.recvFails = b(p[11]); accounts.add(a); break;
			case "F": Folder f = new Folder(); f.id = n(p[1]); f.account = n(p[2]); f.parent = n(p[3]); f.name = p[4]; folders.add(f); break;
			case "M": Mail m = new Mail(); m.id = p[1]; m.folder = n(p[2]); m.date = p[3]; m.read = b(p[4]); m.reFw = n(p[5]); m.files = n(p[6]);
				m.receipt = b(p[7]); m.pending = b(p[8]); m.from = p[9]; m.to = p[10]; m.cc = p[11]; m.bcc = p[12]; m.subject = p[13]; m.body = p[14];
				mails.add(m); lastId = Math.max(lastId, n(m.id)); break;
			case "S": Signature s = new Signature(); s.id = n(p[1]); s.user = n(p[2]); s.def = b(p[3]); s.name = p[4]; s.text = p[5]; signatures.add(s); break;
			case "B": case "P": Entry e = new Entry(); e.id = n(p[1]); e.owner = n(p[2]); e.f = new String[p.length - 3];
				System.arraycopy(p, 3, e.f, 0, e.f.length); (p[0].equals("B") ? addresses : members).add(e); break;
			case "G": Group g = new Group(); g.id = n(p[1]); g.parent = n(p[2]); g.name = p[3]; groups.add(g); break;
			case "X": Setting x = new Setting(); x.id = n(p[1]); x.display = n(p[2]); x.name = p[3]; settings.add(x); break;
			case "C": sendConfirm = n(p[1]); break;
			default: throw new IOException("bad line: " + line);
			}
		}
	}

	static int n(String s) { return s == null ? 0 : Integer.parseInt(s.trim()); }
	static boolean b(String s) { return "1".equals(s); }

	// ---- HTTP

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1);
		if (script.indexOf('.') >= 0) script = script.substring(0, script.indexOf('.'));	// extension
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		parse(params, ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[4096];
			for (int r; (r = in.read(buf)) > 0;) body.write(buf, 0, r);
			parse(params, new String(body.toByteArray(), StandardCharsets.ISO_8859_1));
		}
		Buf out = new Buf();
		synchronized (this) {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			q = params;
			try {
				answer(script, out);
			} catch (IllegalArgumentException e) {
				out = new Buf();
				out.tag("2Z00").b(1).i(1).s(e.getMessage()).b(1);
			}
		}
		byte[] reply = out.toByteArray();
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, reply.length);
		ex.getResponseBody().write(reply);
		ex.close();
	}

	static void parse(Map<String, List<String>> m, String s) {
		if (s == null) return;
		for (String kv : s.split("&")) {
			if (kv.length() == 0) continue;
			int eq = kv.indexOf('=');
			String k = decode(eq < 0 ? kv : kv.substring(0, eq));
			if (!m.containsKey(k)) m.put(k, new ArrayList<String>());
			m.get(k).add(eq < 0 ? "" : decode(kv.substring(eq + 1)));
		}
	}

	/** %XX and '+' to bytes, then Shift_JIS (a second byte may come unescaped, so no URLDecoder) */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) { b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
			else b.write(c == '+' ? ' ' : c);
		}
		return new String(b.toByteArray(), SJIS);
	}

	String p(String k) { List<String> l = q.get(k); return l == null || l.get(0).length() == 0 ? null : l.get(0); }
	String need(String k) { if (p(k) == null) throw bad(k); return p(k); }
	int num(String k, int def) {
		if (p(k) == null) return def;
		try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { throw bad(k); }
	}
	int num(String k) { need(k); return num(k, 0); }
	static IllegalArgumentException bad(String k) { return new IllegalArgumentException("パラメータが不正です。(" + k + ")"); }

	// ---- commands

	void answer(String script, Buf out) {
		String cmd = p("cmd");
		String where = cmd == null ? null : (cmd.equals("init") || cmd.equals("certify")) ? "dnpwmliapp"
				: EML.contains(" " + cmd + " ") ? "dnpwmliappeml" : USET.contains(" " + cmd + " ") ? "dnpwmliappuset" : null;
		if (where == null || !where.equals(script)) throw new IllegalArgumentException("不明なコマンドです。(" + cmd + ")");
		if (script.equals("dnpwmliapp")) { login(out); return; }
		me = sessions.get(p("ssid"));
		if (me == null) throw new IllegalArgumentException("セッションが無効です。再度ログインしてください。");
		if (cmd.equals("maillist")) mailList(out);
		else if (cmd.equals("maildetail")) mailDetail(out);
		else if (cmd.equals("mailpreedit")) preEdit(out);
		else if (cmd.equals("maildel")) mailDel(out);
		else if (cmd.equals("mailfolders")) mailFolders(out);
		else if (cmd.equals("addrlist")) entries(out, "2E01", addresses, me.id, true);
		else if (cmd.equals("addrdetail")) out.tag("2E02").s(text(ADDR_LABELS, entry(addresses, me.id, num("aid"), "aid")));
		else if (cmd.equals("usetmem")) entries(out, "2Z02", members, group(num("gid"), "gid").id, false);
		else if (cmd.equals("usetmemdetail")) memberDetail(out);
		else if (cmd.equals("usetgrp")) groupList(out);
		else send(cmd, out);
	}

	void login(Buf out) {
		User u = null;
		for (User x : users) if (x.login.equals(p("UserID")) && x.password.equals(p("_word"))) u = x;
		if (u == null) throw new IllegalArgumentException("ログインIDまたはパスワードが違います。");
		String ssid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		sessions.put(ssid, u);
		Group g = find(u.group);
		out.tag("2A01").i(u.id).i(u.group).s(g == null ? null : g.name).s(u.name).s(ssid);
		out.tag("2Z03").i(settings.size());
		for (Setting x : settings) out.i(x.id).b(x.display).s(x.name);
		List<Signature> sl = new ArrayList<Signature>();
		for (Signature x : signatures) if (x.user == u.id) sl.add(x);
		out.tag("2F06").i(sl.size());
		for (Signature x : sl) out.i(x.id).b(x.def ? 1 : 0).s(x.name);
		List<Account> al = new ArrayList<Account>();
		for (Account x : accounts) if (x.user == u.id) al.add(x);
		out.tag("2F05").i(al.size());
		for (Account x : al) out.i(x.id).b(x.def ? 1 : 0).i(x.inbox).i(x.sent).i(x.trash).i(x.draft).b(x.receives ? 1 : 0).s(x.name).s(x.address);
		out.tag("2F07").b(sendConfirm);
	}

	void mailList(Buf out) {
		Folder f = folder(num("fid"), "fid");
		String filter = p("filter") == null ? "all" : p("filter");
		if (!" all readed noread ".contains(" " + filter + " ")) throw bad("filter");
		String date = p("date");
		if (date != null && !date.matches("\\d{8}")) throw bad("date");
		Buf errors = new Buf();
		int errorCount = 0;
		// No mail server is contacted here. A request with recvaid either reports the failure set
		// by the account's recvFails flag or makes the inbox's pending mails visible, and that is
		// all a receive does.
		if (p("recvaid") != null) {
			Account a = account(num("recvaid"), "recvaid");
			if (a.recvFails) {
				errors.i(a.id).s(a.name + "<" + a.address + ">").s(a.name + "<" + a.address + ">: 受信に失敗しました。メールサーバに接続できません。");
				errorCount++;
			} else {
				for (Mail m : mails) if (m.folder == a.inbox) m.pending = false;
			}
		}
		List<Mail> list = new ArrayList<Mail>();
		for (Mail m : mails) {
			if (m.folder != f.id || m.pending || (date != null && !m.date.startsWith(date))) continue;
			if (filter.equals("readed") && !m.read || filter.equals("noread") && m.read) continue;
			int i = 0;
			while (i < list.size() && (list.get(i).date + list.get(i).id).compareTo(m.date + m.id) > 0) i++;
			list.add(i, m);	// newest first
		}
		Account a = account(f.account, "fid");
		boolean outgoing = f.id == a.sent || f.id == a.draft;
		Buf in = new Buf();
		for (Mail m : page(in, list)) {
			String who = name(outgoing ? m.to : m.from);
			in.s(m.id).b(m.read ? 1 : 0).s(null).b(m.reFw).i(m.files).b(m.receipt ? 1 : 0);
			in.write(m.date.getBytes(StandardCharsets.US_ASCII), 0, 14);
			in.s(m.date.substring(4, 6) + "/" + m.date.substring(6, 8) + " " + m.date.substring(8, 10) + ":" + m.date.substring(10, 12)
					+ " " + (who.length() == 0 ? "" : who + " ") + (m.subject == null ? "(件名なし)" : m.subject));
			in.s(m.body == null ? null : m.body.replace('\n', ' ').substring(0, Math.min(60, m.body.length())));
		}
		in.i(errorCount);
		in.write(errors.toByteArray(), 0, errors.size());
		out.tag("2F01").zip(in);
	}

	void mailDetail(Buf out) {
		Mail m = mail(need("msgid"));
		m.read = true;
		if (m.receipt) {
			if (!"no".equals(p("proc"))) {
				Account a = account(folder(m.folder, "msgid").account, "msgid");
				Mail r = newMail(a);
				r.to = m.from;
				r.subject = "開封確認: " + (m.subject == null ? "" : m.subject);
				r.body = "あなたのメール「" + (m.subject == null ? "" : m.subject) + "」は " + format(r.date) + " に開封されました。";
				deliver(a, r);
			}
			m.receipt = false;
		}
		out.tag("2F02").s(detail(m));
	}

	void preEdit(Buf out) {
		Mail m = mail(need("msgid"));
		String mode = need("mode");
		Account a = account(folder(m.folder, "msgid").account, "msgid");
		Mail e = new Mail();
		if (mode.equals("re") || mode.equals("allre")) {
			e.to = m.from;
			e.subject = prefix("Re: ", m.subject);
			e.body = "\n\n" + m.from + " wrote:\n> " + (m.body == null ? "" : m.body.replace("\n", "\n> "));
			if (mode.equals("allre")) {
				List<String> own = new ArrayList<String>();
				for (Account x : accounts) if (x.user == me.id) own.add(x.address.toLowerCase());
				own.add(addr(m.from));
				String cc = "";
				for (String r : recipients(m.to, m.cc)) if (!own.contains(addr(r))) cc += (cc.length() == 0 ? "" : ",") + r;
				e.cc = cc;
			}
		} else if (mode.equals("fw")) {
			e.subject = prefix("Fw: ", m.subject);
			e.body = "\n\n----- Forwarded Message -----\n" + detail(m);
		} else if (mode.equals("df") && m.folder == a.draft) {
			e = m;
		} else {
			throw bad("mode");
		}
		Buf in = new Buf();
		byte[] id = m.id.getBytes(StandardCharsets.US_ASCII);
		in.i(id.length).write(id, 0, id.length);
		in.s(mode).s(null).i(a.id).i(e.sign).s(e.subject).s(e.body).s(e.to).s(e.cc).s(e.bcc);
		out.tag("2F04").zip(in);
	}

	void send(String cmd, Buf out) {
		Account a = account(num("accid"), "accid");
		Mail orig = p("msgid") == null ? null : mail(p("msgid"));
		if (!cmd.equals("mailsend") && orig == null) throw bad("msgid");
		Signature sig = null;
		for (Signature x : signatures) if (x.user == me.id && x.id == num("sign", 0)) sig = x;
		if (sig == null && num("sign", 0) != 0) throw bad("sign");
		Mail m = newMail(a);
		m.to = p("to"); m.cc = p("cc"); m.bcc = p("bcc"); m.subject = p("subject"); m.body = p("body");
		m.sign = sig == null ? 0 : sig.id;
		boolean draft = "df".equals(p("mode")) && orig != null && orig.folder == account(folder(orig.folder, "msgid").account, "msgid").draft;
		if ("save".equals(p("proc"))) {
			m.folder = a.draft;
			mails.add(m);
		} else {
			if (m.to == null && m.cc == null && m.bcc == null) throw new IllegalArgumentException("宛先を入力してください。");
			if (sig != null) m.body = (m.body == null ? "" : m.body + "\n") + sig.text;
			deliver(a, m);
			if (cmd.equals("mailre")) orig.reFw = 1;
			if (cmd.equals("mailfw")) orig.reFw = 2;
		}
		if (draft) mails.remove(orig);	// the edited draft is replaced or sent
		ok(out);
	}

	void mailDel(Buf out) {
		List<String> ids = q.get("msgid");
		if (ids == null) throw bad("msgid");
		List<Mail> list = new ArrayList<Mail>();
		for (String id : ids) list.add(mail(id));
		for (Mail m : list) {
			Account a = account(folder(m.folder, "msgid").account, "msgid");
			if (m.folder == a.trash) mails.remove(m);
			else m.folder = a.trash;
		}
		ok(out);
	}

	void mailFolders(Buf out) {
		Account a = account(num("aid"), "aid");
		int pf = num("pfid", 0);
		if (pf != 0 && folder(pf, "pfid").account != a.id) throw bad("pfid");
		List<Folder> list = new ArrayList<Folder>();
		for (Folder f : folders) if (f.account == a.id && f.parent == pf) list.add(f);
		Buf in = new Buf();
		for (Folder f : page(in, list)) {
			int unread = 0, total = 0, child = 0;
			for (Mail m : mails) if (m.folder == f.id && !m.pending) { total++; if (!m.read) unread++; }
			for (Folder c : folders) if (c.parent == f.id) child = 1;
			in.i(f.id).i(unread).i(total).i(child).s(f.name);
		}
		out.tag("2F03").zip(in);
	}

	void entries(Buf out, String tag, List<Entry> all, int owner, boolean company) {
		String key = p("key") == null ? "" : p("key");
		List<Entry> list = new ArrayList<Entry>();
		for (Entry e : all) {
			if (e.owner == owner && (contains(e.f[0], key) || company && contains(e.f[1], key))) list.add(e);
		}
		Buf in = new Buf();
		for (Entry e : page(in, list)) {
			in.i(e.id);
			for (String s : e.f) in.s(s);
		}
		out.tag(tag).zip(in);
	}

	void memberDetail(Buf out) {
		Entry e = null;
		for (Entry x : members) if (x.id == num("uid")) e = x;
		if (e == null) throw bad("uid");
		Group g = find(e.owner);
		out.tag("2G01").s(text(MEMBER_LABELS, e) + (g == null ? "" : "\n所属：" + g.name));
	}

	void groupList(Buf out) {
		int pg = num("pgid", 0);
		if (pg != 0) group(pg, "pgid");
		List<Group> list = new ArrayList<Group>();
		for (Group g : groups) if (g.parent == pg) list.add(g);
		Buf in = new Buf();
		for (Group g : page(in, list)) {
			int child = 0;
			for (Group c : groups) if (c.parent == g.id) child = 1;
			in.i(g.id).s(g.name).b(child);
		}
		out.tag("2Z01").zip(in);
	}

	// ---- helpers

	void ok(Buf out) { out.tag("2Z00").b(0).i(0).s(null).b(0); }

	/** writes total pages, page index and count, returns the page's part (pages of 10 from 0) */
	<T> List<T> page(Buf in, List<T> all) {
		int total = (all.size() + PAGE - 1) / PAGE;
		int pg = num("page", 0);
		if (pg < 0) throw bad("page");
		pg = Math.min(pg, Math.max(0, total - 1));
		List<T> part = all.subList(pg * PAGE, Math.min(all.size(), pg * PAGE + PAGE));
		in.i(total).i(pg).i(part.size());
		return part;
	}

	Account account(int id, String k) {
		for (Account a : accounts) if (a.id == id && a.user == me.id) return a;
		throw bad(k);
	}

	Folder folder(int id, String k) {
		for (Folder f : folders) if (f.id == id) { account(f.account, k); return f; }
		throw bad(k);
	}

	Mail mail(String id) {
		for (Mail m : mails) if (m.id.equals(id) && !m.pending) { folder(m.folder, "msgid"); return m; }
		throw bad("msgid");
	}

	Group find(int id) {
		for (Group g : groups) if (g.id == id) return g;
		return null;
	}

	Group group(int id, String k) {
		if (find(id) == null) throw bad(k);
		return find(id);
	}

	Entry entry(List<Entry> all, int owner, int id, String k) {
		for (Entry e : all) if (e.id == id && e.owner == owner) return e;
		throw bad(k);
	}

	Mail newMail(Account a) {
		Mail m = new Mail();
		m.id = String.valueOf(++lastId);
		m.from = a.name + " <" + a.address + ">";
		m.date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		m.read = true;
		return m;
	}

	/** into the sender's sent folder and a copy into the inbox of every account it is addressed to */
	void deliver(Account from, Mail m) {
		m.folder = from.sent;
		mails.add(m);
		List<String> to = new ArrayList<String>();
		for (String r : recipients(m.to, m.cc, m.bcc)) to.add(addr(r));
		for (Account a : accounts) {
			if (!to.contains(a.address.toLowerCase())) continue;
			Mail c = newMail(from);
			c.from = m.from; c.to = m.to; c.cc = m.cc; c.subject = m.subject; c.body = m.body; c.date = m.date; c.files = m.files;
			c.folder = a.inbox;
			c.read = false;
			mails.add(c);
		}
	}

	static List<String> recipients(String... fields) {
		List<String> l = new ArrayList<String>();
		for (String s : fields) {
			if (s != null) for (String r : s.split("[,;]")) if (r.trim().length() > 0) l.add(r.trim());
		}
		return l;
	}

	/** "Name <a@b>" -> "a@b" (lower case) */
	static String addr(String r) {
		if (r == null) return "";
		int lt = r.indexOf('<');
		return (lt < 0 ? r : r.substring(lt + 1, r.indexOf('>', lt) < 0 ? r.length() : r.indexOf('>', lt))).trim().toLowerCase();
	}

	/** "Name <a@b>" -> "Name" (first recipient) */
	static String name(String r) {
		if (r == null) return "";
		r = recipients(r).isEmpty() ? "" : recipients(r).get(0);
		int lt = r.indexOf('<');
		return lt > 0 ? r.substring(0, lt).trim() : r;
	}

	static String prefix(String pre, String subject) {
		if (subject == null) return pre.trim();
		return subject.toLowerCase().startsWith(pre.toLowerCase()) ? subject : pre + subject;
	}

	static boolean contains(String s, String key) { return s != null && s.contains(key); }

	static String format(String d) {
		return d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8) + " " + d.substring(8, 10) + ":" + d.substring(10, 12);
	}

	static String detail(Mail m) {
		return "From: " + (m.from == null ? "" : m.from) + "\nTo: " + (m.to == null ? "" : m.to)
				+ (m.cc == null ? "" : "\nCc: " + m.cc) + "\nDate: " + format(m.date)
				+ "\nSubject: " + (m.subject == null ? "" : m.subject) + "\n\n" + (m.body == null ? "" : m.body);
	}

	static String text(String[] labels, Entry e) {
		String s = "";
		for (int i = 0; i < labels.length && i < e.f.length; i++) {
			if (e.f[i] != null) s += (s.length() == 0 ? "" : "\n") + labels[i] + "：" + e.f[i];
		}
		return s;
	}

	/** reply bytes: little-endian ints, strings as int byte count + Shift_JIS (0 = none) */
	static class Buf extends ByteArrayOutputStream {
		Buf tag(String t) { write(t.getBytes(StandardCharsets.US_ASCII), 0, 4); return this; }
		Buf b(int v) { write(v); return this; }
		Buf i(int v) { write(v); write(v >> 8); write(v >> 16); write(v >> 24); return this; }
		Buf s(String v) {
			if (v == null || v.length() == 0) return i(0);
			byte[] d = v.getBytes(SJIS);
			i(d.length);
			write(d, 0, d.length);
			return this;
		}
		/** int size, then a ZIP archive with one entry holding the payload */
		Buf zip(Buf payload) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try {
				ZipOutputStream zo = new ZipOutputStream(z);
				zo.putNextEntry(new ZipEntry("data"));
				payload.writeTo(zo);
				zo.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			i(z.size());
			write(z.toByteArray(), 0, z.size());
			return this;
		}
	}
}
