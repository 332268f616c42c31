/*
 * Unchecked exception for SVG parse failures. Its constructors pass a message, a cause, or both to
 * RuntimeException.
 */
package org.mitatix.utils.diy.imagehandle.svgandroid;

/**
 * svg解析异常
 */
public class SVGParseException extends RuntimeException {
	public SVGParseException(String message) {
		super(message);
	}

	public SVGParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public SVGParseException(Throwable cause) {
		super(cause);
	}
}
