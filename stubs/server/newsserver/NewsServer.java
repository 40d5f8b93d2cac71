// Stand-in for the newspaper's news server (http://www.testata.example/Mobile/Android/ and the pictures under
// http://www.testata.example/images/), which cannot be had. It reads the data set in stubs/server/data (news.txt and
// images/) and computes each answer from it and from the request. It takes proxy-style requests (absolute URL in the
// request line, as a JVM with http.proxyHost sends them) and plain ones, GET and POST alike.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class NewsServer {

	static final Path DATI = Path.of("stubs/server/data");
	// home: MaxItemPrincipali + MaxItemSecondari newest J articles, then the blog (K) block, then up to 7 "altri"
	// blocks, one a J section
	static final int PRINCIPALI = 3, SECONDARI = 4, BLOG = 3, ALTRI = 2, MAX_ALTRI = 7;
	// a search answers at most this many articles
	static final int MAX_TROVATI = 40;
	static final int DURATA_BANNER = 5;
	static final String STILE_TITOLO = "font-size:20px;font-weight:bold;", STILE_DATA = "font-size:12px;color:#666666;",
			STILE_TESTO = "font-size:16px;";

	record Sezione(int numero, String chiave, String titolo) {}
	record Articolo(int id, Sezione sezione, String tipo, String data, String immagine, String miniatura, String slider,
			String titolo, String testo) {}
	record Banner(String immagine, String link, String sezioni, String negliArticoli) {}

	final Map<String, Sezione> sezioni = new HashMap<>();
	final List<Sezione> ordineSezioni = new ArrayList<>();
	final List<Articolo> articoli = new ArrayList<>();
	final List<Banner> banners = new ArrayList<>();
	String[] splash;
	final Map<String, byte[]> immagini = new HashMap<>();
	HttpServer server;

	public static NewsServer start(int port) {
		NewsServer ns = new NewsServer();
		try {
			ns.carica();
			ns.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ns.server.createContext("/", ns::rispondi);
		ns.server.start();
		return ns;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		NewsServer ns = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("NewsServer on port " + ns.port());
		Thread.currentThread().join();
	}

	void carica() throws IOException {
		for (String riga : Files.readAllLines(DATI.resolve("news.txt"), StandardCharsets.UTF_8)) {
			String[] c = riga.split("\t");
			switch (c[0]) {
				case "sezione" -> {
					Sezione s = new Sezione(Integer.parseInt(c[1]), c[2], c[3]);
					sezioni.put(s.chiave(), s);
					ordineSezioni.add(s);
				}
				case "banner" -> banners.add(new Banner(c[1], c[2], c[3], c[4]));
				case "splash" -> splash = c;
				case "articolo" -> articoli.add(new Articolo(Integer.parseInt(c[1]), sezioni.get(c[2]), c[3], c[4], c[5],
						c[6], c[7], c[8], c[9]));
				default -> { }
			}
		}
		// newest first everywhere; the date text sorts as it reads (yyyy-MM-dd HH:mm:ss)
		articoli.sort(Comparator.comparing(Articolo::data).reversed());
		try (var files = Files.list(DATI.resolve("images"))) {
			for (Path p : (Iterable<Path>) files::iterator)
				immagini.put(p.getFileName().toString(), Files.readAllBytes(p));
		}
	}

	void rispondi(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = parametri(ex.getRequestURI().getRawQuery());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "www.testata.example") + "/";
			switch (path) {
				case "/Mobile/Android/splashbanner.php" -> invia(ex, 200, "application/json", ("[{\"BannerSource\":\"" + base
						+ "images/" + splash[1] + "\",\"BannerLink\":\"" + splash[2] + "\",\"BannerTime\":" + splash[3] + "}]")
						.getBytes(StandardCharsets.UTF_8));
				case "/Mobile/Android/homepage.php" -> xml(ex, home(base));
				case "/Mobile/Android/pagination.php" -> xml(ex, pagina(base, q, "J"));
				case "/Mobile/Android/K2pagination.php" -> xml(ex, pagina(base, q, "K"));
				case "/Mobile/Android/tcgetart.php" -> articolo(ex, base, q, "J");
				case "/Mobile/Android/getK2art.php" -> articolo(ex, base, q, "K");
				case "/Mobile/Android/FindArticoli.php" -> xml(ex, cerca(base, q.getOrDefault("find", "")));
				case "/Mobile/Android/banners.php" -> xml(ex, bannerFeed(base, q));
				default -> {
					byte[] img = path.startsWith("/images/") ? immagini.get(path.substring(8)) : null;
					if (img == null)
						invia(ex, 404, null, null);
					else
						invia(ex, 200, path.endsWith(".gif") ? "image/gif" : "image/png", img);
				}
			}
		} catch (RuntimeException e) {
			// a missing or malformed parameter
			invia(ex, 400, null, null);
		} finally {
			ex.close();
		}
	}

	static Map<String, String> parametri(String query) {
		Map<String, String> q = new HashMap<>();
		if (query == null)
			return q;
		// bytes the client sent unencoded (UTF-8) arrive here one char a byte
		query = new String(query.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String kv : query.split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	static void invia(HttpExchange ex, int codice, String tipo, byte[] corpo) throws IOException {
		if (tipo != null)
			ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codice, corpo == null ? -1 : corpo.length);
		if (corpo != null)
			ex.getResponseBody().write(corpo);
	}

	static void xml(HttpExchange ex, StringBuilder canale) throws IOException {
		invia(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n"
				+ canale + "</channel>\n</rss>\n").getBytes(StandardCharsets.UTF_8));
	}

	static void tag(StringBuilder sb, String nome, Object valore) {
		String v = String.valueOf(valore).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		sb.append('<').append(nome).append('>').append(v).append("</").append(nome).append(">\n");
	}

	// the item as home, section pages and search give it; the article page adds its own tags
	void item(StringBuilder sb, String base, Articolo a, boolean completo) {
		sb.append("<item>\n");
		tag(sb, "title", a.titolo());
		tag(sb, "link", base + a.sezione().chiave() + "/" + a.id() + ".html");
		tag(sb, "description", a.testo().length() > 100 ? a.testo().substring(0, 100) + "..." : a.testo());
		tag(sb, "category", a.sezione().chiave());
		tag(sb, "pubDate", a.data());
		tag(sb, "guid", base + a.sezione().chiave() + "/" + a.id() + ".html");
		tag(sb, "image_src", base + "images/" + a.immagine());
		tag(sb, "image_thumb_src", base + "images/" + a.miniatura());
		tag(sb, "image_slider_src", base + "images/" + a.slider());
		tag(sb, "article_type", a.tipo());
		tag(sb, "article_id", a.id());
		tag(sb, "section", a.sezione().titolo());
		tag(sb, "categoria_corrente", a.sezione().chiave());
		if (completo) {
			List<Articolo> vicini = articoli.stream().filter(b -> b.sezione() == a.sezione()).toList();
			int i = vicini.indexOf(a);
			tag(sb, "sectionBanner", a.sezione().numero());
			tag(sb, "title_style", STILE_TITOLO);
			tag(sb, "date_style", STILE_DATA);
			tag(sb, "body_style", STILE_TESTO);
			tag(sb, "next_article", i + 1 < vicini.size() ? vicini.get(i + 1).id() : "-");
			tag(sb, "prev_article", i > 0 ? vicini.get(i - 1).id() : "-");
			tag(sb, "articolo", a.testo());
		}
		sb.append("</item>\n");
	}

	List<Articolo> diTipo(String tipo) {
		return articoli.stream().filter(a -> a.tipo().equals(tipo)).collect(Collectors.toList());
	}

	StringBuilder home(String base) {
		List<Articolo> j = diTipo("J");
		List<Articolo> primi = j.subList(0, Math.min(PRINCIPALI + SECONDARI, j.size()));
		List<Articolo> blog = diTipo("K");
		blog = blog.subList(0, Math.min(BLOG, blog.size()));
		List<List<Articolo>> altri = new ArrayList<>();
		for (Sezione s : ordineSezioni) {
			List<Articolo> blocco = j.stream().filter(a -> a.sezione() == s && !primi.contains(a)).limit(ALTRI).toList();
			if (!blocco.isEmpty() && altri.size() < MAX_ALTRI)
				altri.add(blocco);
		}
		int principali = Math.min(PRINCIPALI, primi.size());
		int totali = primi.size() + blog.size() + altri.stream().mapToInt(List::size).sum();
		StringBuilder sb = new StringBuilder();
		tag(sb, "MaxItemJoomla", primi.size());
		tag(sb, "MaxItemPrincipali", principali);
		tag(sb, "MaxItemSecondari", primi.size() - principali);
		tag(sb, "MaxItemTotali", totali);
		tag(sb, "MaxItemBlog", blog.size());
		for (int n = 1; n <= MAX_ALTRI; n++)
			tag(sb, "MaxItemAltri" + n, n <= altri.size() ? altri.get(n - 1).size() : 0);
		// Link = the section's menu number + 1 (MainActivity subtracts 1 to get the menu id)
		tag(sb, "ItemBlogTitolo", blog.isEmpty() ? "" : blog.get(0).sezione().titolo());
		tag(sb, "ItemBlogLink", blog.isEmpty() ? 0 : blog.get(0).sezione().numero() + 1);
		for (int n = 1; n <= MAX_ALTRI; n++) {
			Sezione s = n <= altri.size() ? altri.get(n - 1).get(0).sezione() : null;
			tag(sb, "ItemAltri" + n + "Titolo", s == null ? "" : s.titolo());
			tag(sb, "ItemAltri" + n + "Link", s == null ? 0 : s.numero() + 1);
		}
		// the principal articles get the big cells (1-based positions)
		StringBuilder grandi = new StringBuilder();
		for (int n = 1; n <= principali; n++)
			grandi.append(n == 1 ? "" : ";").append(n);
		tag(sb, "BigPhotos", principali == 0 ? "0" : grandi);
		int maxBanner = Math.min(banners.size(), 7);
		tag(sb, "MaxBanner", maxBanner);
		tag(sb, "BannerTimeDuration", DURATA_BANNER);
		tag(sb, "BannerInHome", banners.stream().anyMatch(b -> List.of(b.sezioni().split(",")).contains("00")) ? 1 : 0);
		tag(sb, "BannerInArticoli", banners.stream().anyMatch(b -> b.negliArticoli().equals("1")) ? 1 : 0);
		for (int n = 1; n <= maxBanner; n++) {
			Banner b = banners.get(n - 1);
			tag(sb, "Banner" + n + "SRC", base + "images/" + b.immagine());
			tag(sb, "Banner" + n + "URL", b.link());
			tag(sb, "Banner" + n + "Sezioni", b.sezioni());
			tag(sb, "Banner" + n + "Art", b.negliArticoli());
		}
		// the app puts a header row before the blog block and before each "altri" block
		for (Articolo a : primi)
			item(sb, base, a, false);
		for (Articolo a : blog)
			item(sb, base, a, false);
		for (List<Articolo> blocco : altri)
			for (Articolo a : blocco)
				item(sb, base, a, false);
		return sb;
	}

	StringBuilder pagina(String base, Map<String, String> q, String tipo) {
		int perPagina = Integer.parseInt(q.get("articoliperpagina"));
		int pagina = Integer.parseInt(q.get("paginacorrente"));
		List<Articolo> lista = diTipo(tipo).stream().filter(a -> a.sezione().chiave().equals(q.get("categoria"))).toList();
		int da = Math.min(pagina * perPagina, lista.size()), a = Math.min(da + perPagina, lista.size());
		StringBuilder sb = new StringBuilder();
		tag(sb, "totale_pagine", (lista.size() + perPagina - 1) / perPagina);
		tag(sb, "pagina_corrente", pagina);
		tag(sb, "articolo_iniziale", da + 1);
		tag(sb, "articolo_finale", a);
		for (Articolo art : lista.subList(da, a))
			item(sb, base, art, false);
		return sb;
	}

	void articolo(HttpExchange ex, String base, Map<String, String> q, String tipo) throws IOException {
		int id = Integer.parseInt(q.get("articoloid"));
		Articolo art = diTipo(tipo).stream().filter(a -> a.id() == id).findFirst().orElse(null);
		if (art == null) {
			invia(ex, 404, null, null);
			return;
		}
		StringBuilder sb = new StringBuilder();
		item(sb, base, art, true);
		xml(ex, sb);
	}

	StringBuilder cerca(String base, String testo) {
		List<String> parole = List.of(testo.toLowerCase().trim().split("\\s+"));
		StringBuilder sb = new StringBuilder();
		articoli.stream()
				.filter(a -> parole.stream().allMatch(p -> (a.titolo() + " " + a.testo()).toLowerCase().contains(p)))
				.limit(MAX_TROVATI).forEach(a -> item(sb, base, a, false));
		return sb;
	}

	StringBuilder bannerFeed(String base, Map<String, String> q) {
		// TCBanner asks without the size while its parent is not measured yet
		int larghezza = Integer.parseInt(q.getOrDefault("deviceWidth", "320"));
		StringBuilder sb = new StringBuilder();
		for (Banner b : banners) {
			sb.append("<item>\n");
			tag(sb, "Banner_SRC", base + "images/" + b.immagine());
			tag(sb, "HBanner_SRC", base + "images/" + b.immagine());
			tag(sb, "VBanner_SRC", base + "images/" + b.immagine());
			tag(sb, "Banner_URL", b.link());
			tag(sb, "Banner_DUR", DURATA_BANNER);
			tag(sb, "Banner_Width", larghezza);
			tag(sb, "Banner_Height", larghezza * 50 / 320);
			sb.append("</item>\n");
		}
		return sb;
	}
}
