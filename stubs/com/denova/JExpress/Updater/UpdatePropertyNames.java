// Stand-in for the installer runtime's constants; no constant of it is used here, so it stays empty.
package com.denova.JExpress.Updater;

public interface UpdatePropertyNames
{
}
