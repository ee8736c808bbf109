/*
 * Exposes the WebDavService role as an XWiki component whose methods all come from SardineAdapter.
 */
package com.evvavo.webdav;

import org.xwiki.component.annotation.Component;

/**
 * Registers this empty subclass so lookups of WebDavService find it.
 */
@Component
public class DefaultWebDavService extends SardineAdapter implements WebDavService {

}
