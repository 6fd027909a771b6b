package br.com.galbenix.escrevendocomoescritor.Models;

/**
 * What a sticker is made from, beside its bitmap; the app's stickers carry nothing more.
 */
public class StickerSource
{
}
