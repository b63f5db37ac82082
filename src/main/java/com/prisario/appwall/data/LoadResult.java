/*
 * Pairs downloaded gift XML with the base URL of the address it came from.
 */
package com.prisario.appwall.data;

final class LoadResult
{
  String url;
  String data;
}
