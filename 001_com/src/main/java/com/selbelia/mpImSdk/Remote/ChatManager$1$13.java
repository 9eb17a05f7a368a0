package com.selbelia.mpImSdk.Remote;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.mpImSdk.Bean.DemoMessage;
import com.selbelia.mpImSdk.Constant.MqttConstant;
import com.selbelia.mpImSdk.DataBase.DBHelper;
import com.selbelia.mpImSdk.DataBase.Entities.MessageDB;
import com.selbelia.mpImSdk.Mqtt.SnowflakeIdWorker;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.r;

/**
 * Handles one incoming payload holding a JSON array of messages: stores them, handles recalls,
 * notifies listeners and sends one confirm for the batch.
 */
class ChatManager$1$13 implements Runnable {
	final ChatManager$1 outer;
	final r message;

	ChatManager$1$13(ChatManager$1 outer, r message) {
		this.outer = outer;
		this.message = message;
	}

	public void run() {
		String payload = new String(this.message.getPayload());
		// Only the first part, parts[0], is read as the message array.
		String[] parts = this.outer.chatManager.parseMessage(payload);
		boolean confirmNeeded = false;
		JsonParser parser = new JsonParser();
		JsonArray messages = parser.parse(parts[0]).getAsJsonArray();
		// An empty array sends no confirm at all.
		if (messages.size() != 0) {
			String convTarget = "";

			for(int index = 0; index < messages.size(); ++index) {
				DemoMessage demoMessage = this.outer.chatManager.gson.fromJson(messages.get(index), DemoMessage.class);
				boolean skipNotify = false;
				// The conversation target is worked out from the first message only, and it is
				// also used in the confirm for the whole batch.
				if (index == 0) {
					if (demoMessage.getConvType() == 0) {
						// In a one-to-one chat the conversation is keyed by the other party, so a
						// message sent by this user is keyed by its target.
						if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
							convTarget = demoMessage.getTarget();
						} else {
							convTarget = demoMessage.getFrom();
						}
					} else {
						convTarget = demoMessage.getTarget();
					}

					// If the first message is already stored, the loop goes to the next message.
					// convTarget stays set, and later messages are still handled.
					if (DBHelper.getInstance(ChatManager.gContext).getImDAO().queryMessage(demoMessage.getMessageId(), convTarget) != null) {
						continue;
					}
				}

				// Unknown sender in a group: request the member's info
				if (demoMessage.getConvType() == 1 && demoMessage.getContentType() != 12 && demoMessage.getContentType() != 0
						&& DBHelper.getInstance(ChatManager.gContext).getImDAO().getGroupMemberBYTarget(demoMessage.getTarget(), demoMessage.getFrom()) == null) {
					// The member request uses QoS 0, so it is fire-and-forget; a later message
					// from the same sender may ask again.
					r request = new r();
					request.setQos(0);
					JsonObject requestBody = new JsonObject();
					requestBody.addProperty("gid", demoMessage.getTarget());
					JsonArray mids = new JsonArray();
					mids.add(demoMessage.getFrom());
					requestBody.add("mids", mids);
					request.setPayload(requestBody.toString().getBytes(StandardCharsets.UTF_8));
					this.outer.chatManager.sendMessage(MqttConstant.getMemberInfo, request);
				}

				// This lookup is by message id only. A hit with status 1 is skipped, and other
				// statuses are overwritten.
				MessageDB existingMessage = DBHelper.getInstance(ChatManager.gContext).getImDAO().getMessage(demoMessage.getMessageId());
				MessageDB messageDb = new MessageDB();
				if (existingMessage == null) {
					// Content type 0 is a control message carrying a JSON body with a code field.
					if (demoMessage.getContentType() != 0) {
						messageDb.setMid(demoMessage.getMessageId());
						messageDb.setType(demoMessage.getConvType());
						messageDb.setMsgId(demoMessage.getMsgId());
						if (demoMessage.getConvType() == 0) {
							if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
								messageDb.setConvId(demoMessage.getTarget());
							} else {
								messageDb.setConvId(demoMessage.getFrom());
							}
						} else {
							messageDb.setConvId(demoMessage.getTarget());
						}

						messageDb.setFrom(demoMessage.getFrom());
						messageDb.setTarget(demoMessage.getTarget());
						messageDb.setContent_type(demoMessage.getContentType());
						messageDb.setContent(demoMessage.getContent());
						messageDb.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
						messageDb.setUid(this.outer.chatManager.userId);
						messageDb.setDirection(demoMessage.getDirection());
						messageDb.setStatus(demoMessage.getSend_status());
						messageDb.setSendTime(demoMessage.getSendTime());
						if (demoMessage.getSeq() == 0L) {
							messageDb.setSeq(SnowflakeIdWorker.getInstance().generateId());
						} else {
							messageDb.setSeq(demoMessage.getSeq());
						}

						DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDb);
						confirmNeeded = true;
					} else {
						// Non-object content of type 0 is neither stored nor confirmed, but the
						// notify task is still posted with an empty row.
						boolean isJsonObject = parser.parse(demoMessage.getContent()).isJsonObject();
						if (isJsonObject) {
							JsonObject content = parser.parse(demoMessage.getContent()).getAsJsonObject();
							// A JSON object without "code" throws here, because get returns null.
							int code = content.get("code").getAsInt();
							// Code 80 marks a recalled message
							if (code == 80) {
								DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getTarget());
								DBHelper.getInstance(ChatManager.gContext).getImDAO().getConv(demoMessage.getFrom());
								// The recalled message keeps its row, and its content is replaced
								// with a code-80 body.
								DBHelper.getInstance(ChatManager.gContext).getImDAO().RecallMessage("{\"code\": 80,\"message\":\"消息被撤回\"}", demoMessage.getMsgId());
								// The listener is delayed 300 ms so it reads the rewritten row.
								ChatManager.access$1200(this.outer.chatManager).postDelayed(new ChatManager$1$13$1(this, demoMessage), 300L);
								// A recall sends no receive notification; only the recall
								// listeners are told.
								skipNotify = true;
							} else {
								messageDb.setMid(demoMessage.getMessageId());
								messageDb.setType(demoMessage.getConvType());
								messageDb.setMsgId(demoMessage.getMsgId());
								if (demoMessage.getConvType() == 0) {
									if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
										messageDb.setConvId(demoMessage.getTarget());
									} else {
										messageDb.setConvId(demoMessage.getFrom());
									}
								} else {
									messageDb.setConvId(demoMessage.getTarget());
								}

								messageDb.setFrom(demoMessage.getFrom());
								messageDb.setTarget(demoMessage.getTarget());
								messageDb.setContent_type(demoMessage.getContentType());
								messageDb.setContent(demoMessage.getContent());
								messageDb.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
								messageDb.setUid(this.outer.chatManager.userId);
								messageDb.setDirection(demoMessage.getDirection());
								messageDb.setStatus(demoMessage.getSend_status());
								messageDb.setSendTime(demoMessage.getSendTime());
								if (demoMessage.getSeq() == 0L) {
									messageDb.setSeq(SnowflakeIdWorker.getInstance().generateId());
								} else {
									messageDb.setSeq(demoMessage.getSeq());
								}

								DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDb);
								confirmNeeded = true;
							}
						}
					}

					if (!skipNotify) {
						this.outer.chatManager.workHandler.postDelayed(new ChatManager$1$13$2(this, demoMessage, messageDb), 200L);
					}
				} else if (existingMessage.getStatus() != 1) {
					messageDb.setMid(demoMessage.getMessageId());
					messageDb.setType(demoMessage.getConvType());
					messageDb.setMsgId(demoMessage.getMsgId());
					if (demoMessage.getConvType() == 0) {
						if (demoMessage.getFrom().equals(this.outer.chatManager.userId)) {
							messageDb.setConvId(demoMessage.getTarget());
						} else {
							messageDb.setConvId(demoMessage.getFrom());
						}
					} else {
						messageDb.setConvId(demoMessage.getTarget());
					}

					messageDb.setFrom(demoMessage.getFrom());
					messageDb.setTarget(demoMessage.getTarget());
					messageDb.setContent_type(demoMessage.getContentType());
					messageDb.setContent(demoMessage.getContent());
					messageDb.setMentionedTarget(demoMessage.getMentionedTarget() != null ? demoMessage.getMentionedTarget().toString() : null);
					messageDb.setUid(this.outer.chatManager.userId);
					messageDb.setDirection(demoMessage.getDirection());
					messageDb.setStatus(demoMessage.getSend_status());
					messageDb.setSendTime(demoMessage.getSendTime());
					if (demoMessage.getSeq() == 0L) {
						messageDb.setSeq(SnowflakeIdWorker.getInstance().generateId());
					} else {
						messageDb.setSeq(demoMessage.getSeq());
					}

					DBHelper.getInstance(ChatManager.gContext).getImDAO().InsertMessage(messageDb);
					confirmNeeded = true;
					this.outer.chatManager.workHandler.postDelayed(new ChatManager$1$13$3(this, demoMessage, messageDb), 200L);
				}
			}

			// One confirm covers every message in the batch that was stored.
			if (confirmNeeded) {
				r confirm = new r();
				confirm.setQos(0);
				JsonObject confirmBody = new JsonObject();
				confirmBody.addProperty("target", convTarget);
				confirm.setPayload(confirmBody.toString().getBytes(StandardCharsets.UTF_8));
				this.outer.chatManager.sendMessage(MqttConstant.ConfirmMessage, confirm);
				String tag = ChatManager.TAG;
				confirm.toString();
			}
		}

	}
}
