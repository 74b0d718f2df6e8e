// Stand-in for the game's update server, which can't be had here: a small HTTP server on loopback
// that computes every answer from FOLDER, a subfolder for each version with that version's files.
// Start: java -cp target/classes updateserver.UpdateServer PORT FOLDER LOWEST_VERSION
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer implements HttpHandler
{
	static final String ROOT = "/aoenew/Files/", LIST = "FileList.txt";

	final File mFolder;
	final int mLowestVersion;

	UpdateServer(File folder, int lowestVersion)
	{
		mFolder = folder;
		mLowestVersion = lowestVersion;
	}

	public static HttpServer Start(int port, File folder, int lowestVersion) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new UpdateServer(folder, lowestVersion));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = Start(Integer.parseInt(args[0]), new File(args[1]), Integer.parseInt(args[2]));
		System.out.println("update server at http://127.0.0.1:" + server.getAddress().getPort() + "/aoenew/");
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		byte[] body = null;
		try
		{
			String path = exchange.getRequestURI().getPath();
			String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
			if(path.equals("/aoenew/Version/updateSeverList.php"))
			{
				int version = Integer.parseInt(exchange.getRequestURI().getQuery().replaceAll("(^|.*&)nV=([^&]*).*", "$2"));
				String answer = version < mLowestVersion ? host + "/aoenew/Aoe.apk" : host + ROOT + "," + LIST;
				body = answer.getBytes(StandardCharsets.UTF_8);
			}
			else if(path.equals(ROOT + LIST))
			{
				StringBuilder list = new StringBuilder();
				for(Map.Entry<String, Integer> file : Newest().entrySet())
				{
					String zipName = file.getValue() + "/" + file.getKey() + ".zip";
					list.append(file.getKey() + "," + file.getValue() + "," + Zip(zipName).length + "," + zipName + "\n");
				}
				body = list.toString().getBytes(StandardCharsets.UTF_8);
			}
			else if(path.startsWith(ROOT) && path.endsWith(".zip"))
			{
				body = Zip(path.substring(ROOT.length()));
			}
		}
		catch(Exception e)
		{
			body = null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if(body != null)
		{
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	// each file's name (relative to its version's folder) and its highest version
	TreeMap<String, Integer> Newest() throws IOException
	{
		TreeMap<String, Integer> newest = new TreeMap<>();
		for(File dir : mFolder.listFiles(File::isDirectory))
		{
			int version = Integer.parseInt(dir.getName());
			try(Stream<Path> files = Files.walk(dir.toPath()))
			{
				files.filter(Files::isRegularFile).forEach(file ->
						newest.merge(dir.toPath().relativize(file).toString().replace(File.separatorChar, '/'), version, Math::max));
			}
		}
		return newest;
	}

	// "VERSION/NAME.zip": a zip holding FOLDER/VERSION/NAME under NAME
	byte[] Zip(String zipName) throws IOException
	{
		String name = zipName.substring(zipName.indexOf('/') + 1, zipName.length() - ".zip".length());
		byte[] data = Files.readAllBytes(new File(mFolder, zipName.substring(0, zipName.length() - ".zip".length())).toPath());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try(ZipOutputStream zip = new ZipOutputStream(bytes))
		{
			zip.putNextEntry(new ZipEntry(name));
			zip.write(data);
		}
		return bytes.toByteArray();
	}
}
