package com.jalvivan.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in state of the sub-number account servers (tyfh): SMS codes, the SMS the server sent to each
 * number, the sub number and its state per main number, the remaining number-change count per main
 * number (paid: 0 unless a test or a purchase sets it), install reports and the pools of free numbers.
 * One per JVM, shared by the endpoints of every part.
 */
public final class AccountState {
    private static final AccountState STATE = new AccountState();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Main number → the last code sent and not yet used. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Number → the texts of the SMS the server sent it, oldest first. */
    public final Map<String, List<String>> sms = new ConcurrentHashMap<>();
    /** Main numbers whose code was checked. */
    public final List<String> verified = new CopyOnWriteArrayList<>();
    /** Main number → sub number, and its state ("0" on, "1" off). */
    public final Map<String, String> subs = new ConcurrentHashMap<>();
    public final Map<String, String> subStates = new ConcurrentHashMap<>();
    /** Main number → remaining number changes. */
    public final Map<String, Integer> remaining = new ConcurrentHashMap<>();
    /** Main number → the purchases of number changes it reported: {optId, optTime, optDesc, optResult}. */
    public final Map<String, List<String[]>> buyChances = new ConcurrentHashMap<>();
    private final AtomicInteger buyCounter = new AtomicInteger();
    /** Install reports: "number channel". */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** Batch id → the numbers offered in that batch. */
    final Map<String, List<String[]>> batches = new ConcurrentHashMap<>();
    private final AtomicInteger batchCounter = new AtomicInteger();

    private AccountState() {
    }

    public static AccountState get() {
        return STATE;
    }

    /** Makes a 4-digit code for the number and sends it the SMS that carries it. */
    public String sendCode(String number) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        codes.put(number, code);
        sms.computeIfAbsent(number, k -> new CopyOnWriteArrayList<>())
                .add("您的短信验证码为：" + code + "，5分钟内有效。【副号】");
        return code;
    }

    /** True once for the code last sent to the number. */
    public boolean checkCode(String number, String code) {
        if (code == null || !code.equals(codes.get(number))) {
            return false;
        }
        codes.remove(number);
        verified.add(number);
        return true;
    }

    /** The last SMS the server sent the number, or null. */
    public String lastSms(String number) {
        List<String> texts = sms.get(number);
        return texts == null || texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    public int remainingTimes(String mainPhone) {
        return remaining.getOrDefault(mainPhone, 0);
    }

    /**
     * Records a reported purchase of number changes. The payment is the operator's (the user's SMS), so
     * the record stays unpaid and the remaining count is not raised.
     */
    public void reportBuyChance(String mainPhone) {
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        buyChances.computeIfAbsent(mainPhone, k -> new CopyOnWriteArrayList<>())
                .add(new String[] {String.valueOf(buyCounter.incrementAndGet()), time, "购买换号次数", "待支付"});
    }

    /** The free numbers of an area code: ten numbers "133" + area + "100nn"; a taken sub number is left out. */
    public List<String[]> pool(String areaCode) {
        List<String[]> numbers = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            String number = String.format("133%s1%04d", areaCode, i);
            if (!subs.containsValue(number)) {
                numbers.add(new String[] {areaCode + i, number, areaCode});
            }
        }
        return numbers;
    }

    /** A new batch: the pool of the area as it is now. */
    String newBatch(String areaCode) {
        String id = "B" + batchCounter.incrementAndGet();
        batches.put(id, pool(areaCode));
        return id;
    }
}
