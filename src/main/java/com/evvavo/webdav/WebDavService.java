package com.evvavo.webdav;

import com.evvavo.auth.RemoteLogin;
import com.evvavo.webdav.exception.DavConnectionException;
import com.evvavo.webdav.exception.DavResourceAccessException;
import com.github.sardine.DavResource;

import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import javax.validation.constraints.NotNull;

import org.apache.commons.configuration.ConfigurationException;
import org.xwiki.component.annotation.ComponentRole;

/**
 * Component role looked up through the XWiki component manager, with DefaultWebDavService as its
 * default implementation. Both connect variants return a non-null connection or throw, so callers
 * never need a null check.
 */
@ComponentRole
public interface WebDavService {

  /**
   * @return an authenticated connection to a webdav server enabled by default
   * @throws DavConnectionException
   *           if the configuration doesn't exist
   * @throws MalformedURLException
   *           if the configuration value is not a valid URL
   * @throws ConfigurationException
   *           if there is no configuration
   */
  @NotNull
  WebDavConnection connect() throws DavConnectionException, MalformedURLException,
      ConfigurationException;

  /**
   * see {@link #connect()}, but here you want to provide the server URL, username and password dynamically
   */
  @NotNull
  WebDavConnection connect(@NotNull RemoteLogin login) throws DavConnectionException,
      MalformedURLException;

  /**
   * Open it in try-with-resources so close() runs even when a call throws. Every path is relative
   * and is appended to the server URL. createDirectory needs all parent dirs to exist already,
   * while create makes them itself, so choose by whether the parents are known to exist.
   */
  interface WebDavConnection extends AutoCloseable {

    /**
     * retrieve the sub-resources of a webdav-dir
     *
     * @param dirPath
     *          relative dav-path of the dir, appended to the server url, e.g.
     *          http://server.example/remote.php/
     * @return a list of all DavResource's (files, folders) in that dir.
     * @throws IOException
     *           if the communication with the webdav-server went wrong.
     */
    @NotNull
    List<DavResource> list(@NotNull Path dirPath) throws IOException, DavResourceAccessException;

    /**
     * get the metadata of the resource
     *
     * @param resourcePath
     *          relative dav-path
     * @return the metadata or none
     * @throws IOException
     *           if the communication with the webdav-server went wrong.
     */
    @NotNull
    Optional<DavResource> get(@NotNull Path resourcePath) throws IOException;

    /**
     * download the content of the webdav-file
     *
     * @param filePath
     *          the relative dav-path of a file
     * @return the files content
     * @throws IOException
     *           if the communication with the webdav-server went wrong.
     */
    @NotNull
    byte[] load(@NotNull Path filePath) throws IOException, DavResourceAccessException;

    /**
     * creates a directory under the given dir-path. (all parent dirs has to be
     * already existing!)
     *
     * @param dirPath
     *          the relative dav-path of the new directory.
     */
    void createDirectory(@NotNull Path dirPath) throws IOException, DavResourceAccessException;

    /**
     * upload data to a webdav server. (also creates all parent dirs!)
     *
     * @param path
     *          the relative dav-path of the new file.
     * @param data
     *          the content of the file.
     * @throws IOException
     *           if the communication with the webdav-server went wrong.
     */
    void create(@NotNull Path path, @NotNull byte[] data) throws IOException,
        DavResourceAccessException;

    /**
     * tries to overwrite the data in an existing file.
     *
     * @param path
     *          the relative dav-path of the file to be overwritten.
     * @param data
     *          the new content of the file.
     * @throws IOException
     *           if the communication with the webdav-server went wrong.
     */
    void update(@NotNull Path path, @NotNull byte[] data) throws IOException,
        DavResourceAccessException;

    /**
     * create or update a webdav-file on a server.
     *
     * @param path
     *          the relative dav-path of the new or existing file.
     * @param data
     *          the content of the file.
     * @throws IOException
     *           if the communication with the webdav-server went wrong.
     */
    void createOrUpdate(@NotNull Path path, @NotNull byte[] data) throws IOException,
        DavResourceAccessException;

    /**
     * delete a file or everything in a directory.
     *
     * @param path
     *          the relative dav-path of a file or directory.
     * @throws IOException
     *           if the communication with the webdav-server went wrong.
     */
    void delete(@NotNull Path path) throws IOException, DavResourceAccessException;

    /**
     * Narrows AutoCloseable's Exception to IOException, so try-with-resources callers only have to
     * handle IOException.
     */
    @Override
    void close() throws IOException;
  }

  /**
   * Declared non-null, so a missing configuration has to surface as a ConfigurationException
   * rather than a null result. Its RemoteLogin can be passed to connect(RemoteLogin) to connect
   * with explicit credentials.
   */
  @NotNull
  RemoteLogin getConfiguredRemoteLogin() throws ConfigurationException;

}
