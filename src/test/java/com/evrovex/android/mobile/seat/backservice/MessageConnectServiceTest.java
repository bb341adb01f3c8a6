/*
 * Drives MessageConnectService's binder from the UI-side proxy. Setup builds a seat service
 * context around a fresh RSA public key, registers it, creates the service and wraps its binder so
 * calls cross parcels. One test queues a message through the context's dispatcher, fetches it
 * through the proxy, posts a handle result and sees the dispatcher's future complete with it. The
 * other rewrites the reply's command name in transit and expects the proxy to raise error code
 * 600.
 */
package com.evrovex.android.mobile.seat.backservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.OperationFuture;
import com.evrovex.android.common.crypto.CommonCrypto;
import com.evrovex.android.common.transfer.DataProtocol;
import com.evrovex.android.common.transfer.rpc.RPCRemoteException;
import com.evrovex.android.mobile.seat.ISeatMessageConnection;
import com.evrovex.android.mobile.seat.MessageConnectServiceProxy;
import com.evrovex.android.mobile.seat.pojo.Message;
import com.evrovex.android.mobile.seat.pojo.MessageHandleResult;
import com.evrovex.android.mobile.seat.service.DefaultSeatServiceContext;
import com.evrovex.android.mobile.seat.service.SeatConfig;
import com.evrovex.android.mobile.seat.service.SeatServiceContextUtil;
import com.evrovex.android.mobile.seat.service.SeatTestConfig;
import com.evrovex.android.mobile.seat.service.remote.AidlMessage;

import java.security.KeyPairGenerator;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call from the UI side's proxy through the binder that MessageConnectService hands out, and
 * back, with the envelope encrypted by the service key both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageConnectServiceTest {

	/**
	 * Shared with the service through SeatServiceContextUtil and destroyed after each test.
	 */
	private DefaultSeatServiceContext context;
	/**
	 * The same crypto the service uses for envelopes, so a test can decrypt, alter and re-encrypt
	 * a reply itself.
	 */
	private CommonCrypto crypto;
	private ISeatMessageConnection connection;

	@Before
	public void bind() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		SeatConfig config = SeatTestConfig.create("cloud.seatcloud.example", "pub-sign-key", generator.generateKeyPair().getPublic());
		context = new DefaultSeatServiceContext(RuntimeEnvironment.getApplication(), config);
		// Set before buildService, so the context is already in place when the service is created
		// and bound.
		SeatServiceContextUtil.setSeatServiceContext(context);
		crypto = config.getAidlCrypto();

		Intent intent = new Intent();
		intent.putExtra("appName", "parkingseat");
		// onBind receives this same intent, with the device id encrypted by the save-data crypto
		// rather than the envelope crypto.
		intent.putExtra("encryptDeviceId", config.getSaveDataCrypto().encryptCompress("device-1"));
		IBinder binder = Robolectric.buildService(MessageConnectService.class, intent).create().get().onBind(intent);
		// seen as a remote binder, so calls go through the generated Proxy, parcels and Stub.onTransact
		connection = ISeatMessageConnection.Stub.asInterface(new Binder() {
			@Override
			public IInterface queryLocalInterface(String descriptor) {
				// Returning null keeps asInterface from handing back a local object, so it builds
				// the Proxy instead.
				return null;
			}

			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Each parcel goes to the service's binder unchanged.
				return binder.transact(code, data, reply, flags);
			}
		});
	}

	@After
	public void destroy() {
		context.destroy();
	}

	@Test
	public void messageQueuedByTheServiceIsFetchedAndAnsweredThroughTheBinder() throws Exception {
		AidlMessage aidlMessage = MessageConnectServiceProxy.newProxy(AidlMessage.class, () -> connection, crypto);
		Message sent = context.createMessage("appMessage.test", Collections.singletonMap("laneNo", "A1"));
		// The future stays open until a handle result for this message's id comes back; 5000
		// bounds the wait.
		OperationFuture<String> answer = context.getMessageDispatcher().dispatch(sent, 5000, String.class);

		Message received = aidlMessage.obtainMessage(null, null);

		assertTrue(context.isMainProcessAlive());
		assertEquals(sent.getId(), received.getId());
		assertEquals("appMessage.test", received.getTitle());
		// The body is the map from createMessage serialized as JSON.
		assertEquals("{\"laneNo\":\"A1\"}", received.getBody());

		MessageHandleResult result = new MessageHandleResult();
		result.setMsgId(received.getId());
		result.setMsgTitle(received.getTitle());
		// This string is what the dispatcher's future yields, checked below.
		result.setMsgHandleResult("{\"responseCode\":\"0\"}");
		assertTrue(aidlMessage.setMessageHandleResult(result, null).isSuccess());
		assertEquals("{\"responseCode\":\"0\"}", answer.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void replyForAnotherCommandIsRefused() {
		ISeatMessageConnection tampering = new ISeatMessageConnection() {
			@Override
			public String invokeServiceMethod(String request) throws RemoteException {
				// The real reply is decrypted and its cmd replaced by another method's response
				// name, then re-encrypted, so the envelope still decrypts and only the command is
				// wrong.
				DataProtocol reply = GsonBuilder.create().fromJson(crypto.decryptCompressToUtf8(connection.invokeServiceMethod(request)), DataProtocol.class);
				reply.setCmd("aidlMessage.obtainMessage.response");
				return crypto.encryptCompress(GsonBuilder.create().toJson(reply));
			}

			@Override
			public IBinder asBinder() {
				return null;
			}
		};
		AidlMessage aidlMessage = MessageConnectServiceProxy.newProxy(AidlMessage.class, () -> tampering, crypto);

		// setMainAppSate gets a reply labelled for obtainMessage; the proxy rejects the mismatch.
		RPCRemoteException e = assertThrows(RPCRemoteException.class, () -> aidlMessage.setMainAppSate(null, null));
		assertEquals("600", e.getErrorCode());
	}
}
