/*
 * Connects to a WebDAV server with a RemoteLogin, either given or read from webdav.properties, and
 * works on files and folders through the Sardine client that the returned connection holds. Each
 * operation turns a relative Path into a URL by appending its encoded names to the base URL, then
 * sends one request, or several when missing parent folders must be made first. Error statuses
 * become DavResourceAccessException, except in get, where 404 means empty. The connection must be
 * closed to shut the client down.
 */
package com.evvavo.webdav;

import com.evvavo.auth.RemoteLogin;
import com.evvavo.webdav.exception.DavConnectionException;
import com.evvavo.webdav.exception.DavResourceAccessException;
import com.github.sardine.DavResource;
import com.github.sardine.Sardine;
import com.github.sardine.SardineFactory;
import com.github.sardine.impl.SardineException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.http.HttpStatus;

/**
 * WebDavService over the Sardine webdav-client.
 */
public class SardineAdapter implements WebDavService {

  @Override
  public WebDavConnection connect() throws DavConnectionException, MalformedURLException,
      ConfigurationException {
    return connect(getConfiguredRemoteLogin());
  }

  @Override
  public WebDavConnection connect(RemoteLogin login) throws DavConnectionException,
      MalformedURLException {
    // A properties file without url arrives here as null; new URL rejects a malformed one with
    // MalformedURLException.
    if (login.url() == null) {
      throw new DavConnectionException("No webdav-server URL given");
    }
    // One trailing slash is stripped so that url() can join each name with '/' without doubling
    // it.
    String base = new URL(login.url()).toString().replaceFirst("/$", "");
    return new SardineConnection(SardineFactory.begin(login.username(), login.password()), base);
  }

  @Override
  public RemoteLogin getConfiguredRemoteLogin() throws ConfigurationException {
    PropertiesConfiguration config = new PropertiesConfiguration("webdav.properties");
    return new RemoteLogin(config.getString("url"), config.getString("username"),
        config.getString("password"));
  }

  private record SardineConnection(Sardine sardine, String base) implements WebDavConnection {

    @Override
    public List<DavResource> list(Path dirPath) throws IOException, DavResourceAccessException {
      // Ends the URL with exactly one slash; the listing contains the folder itself, which the
      // next lines drop by comparing paths.
      String dir = url(dirPath).replaceFirst("/?$", "/");
      List<DavResource> resources = access(dirPath, () -> sardine.list(dir));
      resources.removeIf(resource -> resource.getPath().equals(URI.create(dir).getPath()));
      return resources;
    }

    @Override
    public Optional<DavResource> get(Path resourcePath) throws IOException {
      try {
        // Depth 0 asks for the resource alone, so the list holds one entry.
        return Optional.of(sardine.list(url(resourcePath), 0).get(0));
      } catch (SardineException e) {
        if (e.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
          return Optional.empty();
        }
        // Other error statuses propagate as SardineException, unwrapped, unlike calls that go
        // through access.
        throw e;
      }
    }

    @Override
    public byte[] load(Path filePath) throws IOException, DavResourceAccessException {
      return access(filePath, () -> sardine.get(url(filePath)).readAllBytes());
    }

    @Override
    public void createDirectory(Path dirPath) throws IOException, DavResourceAccessException {
      access(dirPath, () -> {
        sardine.createDirectory(url(dirPath));
        return null;
      });
    }

    @Override
    public void create(Path path, byte[] data) throws IOException, DavResourceAccessException {
      // Missing parent folders are made first, so the PUT has a folder to land in.
      createDirectories(path.getParent());
      access(path, () -> {
        sardine.put(url(path), data);
        return null;
      });
    }

    @Override
    public void update(Path path, byte[] data) throws IOException, DavResourceAccessException {
      // Checked first, since the PUT in create would otherwise store a new file.
      if (get(path).isEmpty()) {
        throw new DavResourceAccessException("No file to update at " + path, null);
      }
      create(path, data);
    }

    @Override
    public void createOrUpdate(Path path, byte[] data) throws IOException,
        DavResourceAccessException {
      // PUT replaces an existing file, so create covers both cases.
      create(path, data);
    }

    @Override
    public void delete(Path path) throws IOException, DavResourceAccessException {
      access(path, () -> {
        sardine.delete(url(path));
        return null;
      });
    }

    @Override
    public void close() throws IOException {
      sardine.shutdown();
    }

    private void createDirectories(Path dir) throws IOException, DavResourceAccessException {
      // Recurses up to the first existing ancestor, or past the first name of the relative path,
      // then makes folders from the outside in: for "t/a b", "t" is made before "t/a b". Each
      // level costs one request.
      if (dir != null && get(dir).isEmpty()) {
        createDirectories(dir.getParent());
        createDirectory(dir);
      }
    }

    private String url(Path path) {
      StringBuilder url = new StringBuilder(base);
      for (Path name : path) {
        // URLEncoder follows form rules and writes spaces as '+', while a literal '+' becomes %2B,
        // so only spaces turn into %20: "a b" yields "/a%20b".
        url.append('/').append(URLEncoder.encode(name.toString(), StandardCharsets.UTF_8)
            .replace("+", "%20"));
      }
      return url.toString();
    }

    private <T> T access(Path path, DavCall<T> call) throws IOException,
        DavResourceAccessException {
      try {
        return call.call();
      } catch (SardineException e) {
        throw new DavResourceAccessException("Refused: " + path, e);
      }
    }
  }

  /**
   * Lets access wrap any Sardine call; void calls return null.
   */
  private interface DavCall<T> {

    T call() throws IOException;
  }
}
