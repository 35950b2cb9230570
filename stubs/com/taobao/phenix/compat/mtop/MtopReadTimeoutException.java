// Stand-in for an error kind of the image loader's mtop network layer.
package com.taobao.phenix.compat.mtop;

public class MtopReadTimeoutException extends Exception {
}
