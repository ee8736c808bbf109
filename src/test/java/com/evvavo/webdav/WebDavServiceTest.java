/*
 * Runs against a live WebDAV server configured in webdav.properties. Each test gets a fresh
 * connection from the looked-up service, which is closed afterwards even on failure, and works
 * inside a folder of its own.
 */
package com.evvavo.webdav;

import static org.junit.Assert.*;

import com.evvavo.auth.RemoteLogin;
import com.evvavo.webdav.WebDavService.WebDavConnection;
import com.evvavo.webdav.exception.DavResourceAccessException;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WebDavServiceTest {

  /**
   * The nanoTime suffix keeps runs apart, and the space exercises URL encoding.
   */
  private final Path dir = Path.of("test " + System.nanoTime());

  private WebDavService service;

  private WebDavConnection connection;

  @Before
  public void connect() throws Exception {
    service = Example.lookUp();
    connection = service.connect();
  }

  @After
  public void close() throws Exception {
    connection.close();
  }

  @Test
  public void lookUpAndConfiguredLogin() throws Exception {
    assertTrue(service instanceof DefaultWebDavService);
    assertEquals(new RemoteLogin("http://127.0.0.1:8080/dav/", "tester", "secret"),
        service.getConfiguredRemoteLogin());
  }

  @Test
  public void connectWithWrongPassword() throws Exception {
    RemoteLogin login = new RemoteLogin("http://127.0.0.1:8080/dav", "tester", "wrong");
    try (WebDavConnection other = service.connect(login)) {
      // The server refuses the wrong password, and access turns that into
      // DavResourceAccessException.
      assertThrows(DavResourceAccessException.class, () -> other.list(dir));
    }
  }

  @Test
  public void filesAndFolders() throws Exception {
    Path file = dir.resolve("a b/Meeting notes.txt");
    connection.create(file, "a".getBytes());
    connection.createOrUpdate(dir.resolve("c/d.txt"), "d".getBytes());
    connection.createDirectory(dir.resolve("e"));
    // The three entries are "a b" and "c", made as parents, and "e".
    assertEquals(3, connection.list(dir).size());
    connection.update(file, "b".getBytes());
    assertArrayEquals("b".getBytes(), connection.load(file));
    connection.delete(file);
    assertTrue(connection.list(file.getParent()).isEmpty());
    // Deleting the folder removes its contents as well. Afterwards update fails its existence
    // check, load gets an error status, and the file's folder cannot be made because its parent is
    // gone.
    connection.delete(dir);
    assertThrows(DavResourceAccessException.class, () -> connection.update(file, new byte[1]));
    assertFalse(connection.get(dir).isPresent());
    assertThrows(DavResourceAccessException.class, () -> connection.load(file));
    assertThrows(DavResourceAccessException.class, () -> connection.createDirectory(file));
  }
}
