/*
 * Collects sampled events into per app key and URL batches and sends each batch once it reaches
 * the configured size or length limit. All batch, retry and counter work runs as tasks on one
 * static single-thread executor, so these steps never overlap. A failed request goes into a
 * bounded retry buffer. Each later success takes one request from that buffer and sends it again,
 * so retries go out one by one as successes arrive. flushAll sends every pending batch and empties
 * the store.
 */
package com.alibaba.motu.tbrest.rest;

import android.content.Context;

import com.alibaba.motu.tbrest.SendService;
import com.alibaba.motu.tbrest.codec.RequestEncoder;
import com.alibaba.motu.tbrest.support.RecordStore;
import com.alibaba.motu.tbrest.support.RecordStore.Record;
import com.alibaba.motu.tbrest.support.RestRequest;
import com.alibaba.motu.tbrest.support.RingBuffer;
import com.alibaba.motu.tbrest.support.TbrestConfig;
import com.alibaba.motu.tbrest.logging.TbrestLog;
import com.alibaba.motu.tbrest.rest.RequestSender.Callback;

import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class BatchEventSender {

	private final TbrestConfig config = TbrestConfig.getInstance();

	private final RecordStore batchMap = new RecordStore();

	private final RequestSender sender = new RequestSender();

	/**
	 * Keeps failed requests for resending; a request returned by push is pushed out, and its
	 * events are counted in totalFailed.
	 */
	private final RingBuffer<RestRequest> retryQueue = new RingBuffer<RestRequest>(
			100);

	private final Random random = new Random();

	/**
	 * Static, so every instance shares this one worker thread, and tasks run in the order they are
	 * submitted.
	 */
	private static final Executor executor = Executors
			.newSingleThreadExecutor();
	private int totalSucceed = 0;
	private int totalFailed = 0;

	/**
	 * Returns false only when the event is sampled out; true means the event was queued, not that
	 * it was sent.
	 */
	public boolean send(final int eventId, final String appKey, final Context context, final String aUrl,
			final String aParameterString) {

		// With a rate of 0.25, nextFloat falls in [0, 0.25) about a quarter of the time; a rate of
		// 1 or more always passes and 0 or less never does.
		if (!shouldSample(eventId)) {
			return false;
		}

		executor.execute(new Runnable() {

			@Override
			public void run() {
				Record record = batchMap.getOrCreate(appKey, aUrl);
				record.append(String.valueOf(eventId),aParameterString);

				// Either limit triggers a flush; with a batch size of 10, the tenth event appended
				// for this key and URL sends the batch.
				if (record.getTotalLength() >= config.getMaxBufferSize()
						|| record.getCount() >= config.getBatchSize()) {
					flushBatch(record, context);
					// The record is removed even when encoding failed and nothing was sent, so the
					// next event starts a fresh record.
					batchMap.remove(appKey, aUrl);
				}
			}
		});

		return true;
	}

	private boolean shouldSample(int eventId) {
		return random.nextFloat() < config.getRate(String.valueOf(eventId));
	}

	private void flushBatch(Record record, Context context) {
		// A null body means encoding threw, and the batch's events are then discarded without
		// being sent or counted.
		byte[] body = encodeRequest(record.getKey(), context, record.toMap());
		if (body == null) {
			return;
		}
		RestRequest request = new RestRequest(record.getKey(),
				record.getTag(), record.getCount(), body);
		// Both callbacks lead to handlers that post their work back onto the executor.
		sender.send(request, new Callback() {

			@Override
			public void onSuccess(RestRequest data) {
				handleSuccess(data);
			}

			@Override
			public void onFailure(RestRequest data) {
				handleFailure(data);
			}
		});
	}

	private byte[] encodeRequest(String key, Context context,
			Map<String, String> parameters) {
		byte[] body = null;

		try {
			body = RequestEncoder.encode(key, context, parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return body;
	}

	private void handleFailure(final RestRequest failData) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				RestRequest drop = retryQueue.push(failData);
				if (drop != null) {
					int dropSize = drop.getCount();
					totalFailed+=dropSize;
					TbrestLog.log("fail","totalCount",totalFailed, "currentCount",dropSize);
				}
			}
		});
	}

	private void handleSuccess(final RestRequest succeedData) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				int succeedSize = succeedData.getCount();
				totalSucceed+= succeedSize;
				TbrestLog.log("success", "totalCount",totalSucceed, "currentCount",succeedSize);

				// One success releases at most one queued retry, whose own outcome continues the
				// chain.
				RestRequest request = retryQueue.pop();
				if (request != null) {
					sender.send(request, new Callback() {
						@Override
						public void onSuccess(RestRequest data) {
							handleSuccess(data);
						}

						@Override
						public void onFailure(RestRequest data) {
							handleFailure(data);
						}
					});

				}
			}
		});
	}

	/**
	 * 最后一次将缓存中的数据发送
	 */
	void flushAll() {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				Collection<Record> batchs = batchMap.getRecords()
						.values();

				for (Record record : batchs) {
					// Uses the SendService context rather than the context that came with each
					// event.
					flushBatch(record, SendService.getInstance().context);
				}

				// Cleared only after the loop, because the loop iterates the store's own values
				// collection.
				batchMap.clear();
			}
		});
	}

}
