/*
 * Looks up the service component, writes two files into a folder, lists the folder and reads one
 * file back.
 */
package com.evvavo.webdav;

import com.evvavo.webdav.WebDavService.WebDavConnection;

import java.nio.file.Path;

import org.xwiki.component.embed.EmbeddableComponentManager;

/**
 * Does the host's part: looks WebDavService up and works on the configured server.
 */
public class Example {

  static WebDavService lookUp() throws Exception {
    EmbeddableComponentManager manager = new EmbeddableComponentManager();
    // Scans the class loader for registered components; getInstance then returns the one for the
    // WebDavService role.
    manager.initialize(Example.class.getClassLoader());
    return manager.getInstance(WebDavService.class);
  }

  public static void main(String[] args) throws Exception {
    Path dir = Path.of("example");
    // try-with-resources closes the connection and so shuts the client down; writing the first
    // file also creates the folder.
    try (WebDavConnection connection = lookUp().connect()) {
      connection.createOrUpdate(dir.resolve("hello.txt"), "Hello".getBytes());
      connection.createOrUpdate(dir.resolve("Meeting notes.txt"), "Agenda".getBytes());
      connection.list(dir).forEach(resource -> System.out.println(resource.getName()));
      System.out.println(new String(connection.load(dir.resolve("hello.txt"))));
    }
  }
}
