// Sustituto del servidor web de records de la app (insertarecord.php y recuperarecord.php).
// Guarda en memoria cada puntuacion enviada, por tabla, y devuelve la lista de una tabla en JSON,
// de mayor a menor puntuacion. Se arranca con: java stubs/records/RecordsServer.java [puerto]
// y escucha en 127.0.0.1, puerto 80 si no se indica otro.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordsServer {

	//puntuacion, usuario y fechahora de cada record, por tabla
	static final Map<String, List<String[]>> tablas = new HashMap<>();

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);

		servidor.createContext("/apps/primaria/insertarecord.php", intercambio -> {
			Map<String, String> formulario = leeFormulario(intercambio);
			synchronized (tablas) {
				tablas.computeIfAbsent(formulario.get("tabla"), t -> new ArrayList<>()).add(new String[] {
						formulario.get("puntuacion"), formulario.get("nombre"), formulario.get("fechahora") });
			}
			responde(intercambio, "{\"success\":1}");
		});

		servidor.createContext("/apps/primaria/recuperarecord.php", intercambio -> {
			String tabla = leeFormulario(intercambio).get("tabla");
			List<String[]> records;
			synchronized (tablas) {
				records = new ArrayList<>(tablas.getOrDefault(tabla, new ArrayList<>()));
			}
			records.sort(Comparator.comparingInt((String[] r) -> Integer.parseInt(r[0])).reversed());
			StringBuilder json = new StringBuilder("{\"success\":1,\"records\":[");
			for (int i = 0; i < records.size(); i++) {
				String[] r = records.get(i);
				if (i > 0) json.append(',');
				json.append("{\"puntuacion\":").append(texto(r[0]))
					.append(",\"usuario\":").append(texto(r[1]))
					.append(",\"fechahora\":").append(texto(r[2])).append('}');
			}
			responde(intercambio, json.append("]}").toString());
		});

		servidor.start();
		System.out.println("Servidor de records en http://127.0.0.1:" + puerto + "/apps/primaria/");
	}

	//campos del formulario, decodificados con el juego de caracteres de la peticion
	static Map<String, String> leeFormulario(HttpExchange intercambio) throws IOException {
		String tipo = intercambio.getRequestHeaders().getFirst("Content-Type");
		Charset juego = StandardCharsets.ISO_8859_1;
		if (tipo != null && tipo.contains("charset="))
			juego = Charset.forName(tipo.substring(tipo.indexOf("charset=") + 8).trim());
		String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> campos = new HashMap<>();
		for (String par : cuerpo.split("&")) {
			String[] partes = par.split("=", 2);
			if (partes.length == 2)
				campos.put(URLDecoder.decode(partes[0], juego), URLDecoder.decode(partes[1], juego));
		}
		return campos;
	}

	static String texto(String valor) {
		return "\"" + valor.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static void responde(HttpExchange intercambio, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		intercambio.sendResponseHeaders(200, bytes.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(bytes);
		}
	}
}
