/*
 * Integer codes written to the envelope's "type" field and switched on in CustomAttachParser. Each
 * value must be distinct, because two equal constants would give duplicate case labels. Code 0 is
 * not listed; DefaultCustomAttachment uses it.
 */
package com.netease.nim.uikit.session.extension;

public interface CustomAttachmentType {

    int Guess = 1;
    int SnapChat = 2;
    int Sticker = 3;
    int RTS = 4;
    int RedPacket = 10;
    int OpenedRedPacket = 11;
    int GroupAA = 12;
    int GroupAAMSG = 13;
    int NameCard = 14;
    int Share = 15;
    int Assistant = 16;
    int Notify = 18;
    int PokeStamp = 24;
    int GameCircleAssistant = 25;
    int CXSticker = 26;
    int SxyRedPacket = 27;
    int SxyOpenedRedPacket = 28;
    int Transfer = 29;
    int SquareShare = 30;
    int SquareMessageBody = 31;
    int FileEssence = 33;
    int CustomMessageTypeWebRTC = 34;
    int EncryTextMessage = 50;
    int NewRedPacket = 22;
    int NewOpenedRedPacket = 23;
}
