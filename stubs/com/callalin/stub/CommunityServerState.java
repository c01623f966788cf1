// Stand-in for the community and Boara servers, in-memory, on 127.0.0.1.
package com.callalin.stub;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the community and Boara servers, on a ToyServerStub: communities by id (the first
 * one added for a country is its default) with their banners, threads and region-change targets,
 * Boara new-record counts by sender id, and batch notices by country. An error code or a
 * maintenance set here is what the community server answers until it is cleared.
 */
public class CommunityServerState {
    private static final Gson gson = new Gson();

    private static class Community {
        long id;
        String title;
        String homeType;
        final List<Map<String, Object>> place1 = new ArrayList<>();
        final List<Map<String, Object>> place2 = new ArrayList<>();
        final List<Map<String, Object>> threads = new ArrayList<>();
        final List<Long> regionIds = new ArrayList<>();
    }

    private final Map<Long, Community> communities = new HashMap<>();
    private final Map<String, Long> defaultCommunityIds = new HashMap<>();
    private final Map<String, Integer> newRecordNums = new HashMap<>();
    private final Map<String, Boolean> batchNotices = new HashMap<>();
    private int errorCode;
    private Map<String, String> maintenance;
    private int boaraErrorCode;

    public CommunityServerState(ToyServerStub server) {
        server.addEndpoint("/community/home", this::home);
        server.addEndpoint("/community/info", this::info);
        server.addEndpoint("/community/batchNotice", this::batchNotice);
        server.addEndpoint("/boara/newRecordNum", this::newRecordNum);
    }

    public synchronized void addCommunity(long id, String countryCode, String title, String homeType) {
        Community community = new Community();
        community.id = id;
        community.title = title;
        community.homeType = homeType;
        communities.put(id, community);
        defaultCommunityIds.putIfAbsent(countryCode, id);
    }

    /**
     * place 1 holds the main banners, place 2 the sub banners.
     */
    public synchronized void addBanner(long communityId, int place, String osType, String title, String linkUrl) {
        Map<String, Object> banner = new HashMap<>();
        banner.put("osType", osType);
        banner.put("title", title);
        banner.put("linkUrl", linkUrl);
        Community community = communities.get(communityId);
        (place == 1 ? community.place1 : community.place2).add(banner);
    }

    public synchronized void addThread(long communityId, long boardId, long threadId, String title) {
        Map<String, Object> thread = new HashMap<>();
        thread.put("threadId", threadId);
        thread.put("boardId", boardId);
        thread.put("title", title);
        thread.put("linkUrl", "community://thread/" + threadId);
        communities.get(communityId).threads.add(thread);
    }

    public synchronized void addRegion(long communityId, long targetCommunityId) {
        communities.get(communityId).regionIds.add(targetCommunityId);
    }

    /**
     * The code every community answer carries (0: none).
     */
    public synchronized void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * While set, community answers are COMMUNITY_MAINTENANCE with the dates (KST,
     * "yyyy.MM.dd HH:mm") and content as errorDetail JSON, and still carry the community.
     */
    public synchronized void setMaintenance(String startDate, String endDate, String content) {
        maintenance = new HashMap<>();
        maintenance.put("startDate", startDate);
        maintenance.put("endDate", endDate);
        maintenance.put("content", content);
    }

    public synchronized void setNewRecordNum(String senderId, int newRecordNum) {
        newRecordNums.put(senderId, newRecordNum);
    }

    /**
     * The code every Boara answer carries (0: none).
     */
    public synchronized void setBoaraErrorCode(int boaraErrorCode) {
        this.boaraErrorCode = boaraErrorCode;
    }

    public synchronized void setBatchNotice(String countryCode, boolean exist) {
        batchNotices.put(countryCode, exist);
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private synchronized Map<String, Object> home(Map<String, Object> body, Map<String, String> headers) {
        return answer(body, null);
    }

    private synchronized Map<String, Object> info(Map<String, Object> body, Map<String, String> headers) {
        String field = "board".equals(body.get("type")) ? "boardId" : "threadId";
        return answer(body, thread -> String.valueOf(number(thread.get(field))).equals(body.get("id")));
    }

    /**
     * The community asked for (communityId 0: the country's default), its home holding the
     * threads the filter keeps (all without one).
     */
    private Map<String, Object> answer(Map<String, Object> body, Predicate<Map<String, Object>> threadFilter) {
        if (errorCode != 0) {
            return ToyServerStub.answer(errorCode, "Community error " + errorCode + ".");
        }
        long id = number(body.get("communityId"));
        Community community = communities.get(id > 0 ? id : defaultCommunityIds.getOrDefault(body.get("countryCode"), 0L));
        if (community == null) {
            return ToyServerStub.answer(id > 0 ? 4 : 1, "No such community.");
        }
        List<Map<String, Object>> threads = new ArrayList<>();
        for (Map<String, Object> thread : community.threads) {
            if (threadFilter == null || threadFilter.test(thread)) {
                threads.add(thread);
            }
        }
        if (threadFilter != null && threads.isEmpty()) {
            return ToyServerStub.answer(4, "No such board or thread.");
        }

        Map<String, Object> answer = ToyServerStub.success();
        if (maintenance != null) {
            answer = ToyServerStub.answer(NXToyErrorCode.COMMUNITY_MAINTENANCE.getCode(), "Community maintenance.");
            answer.put("errorDetail", gson.toJson(maintenance));
        }
        List<Map<String, Object>> regions = new ArrayList<>();
        for (long regionId : community.regionIds) {
            Map<String, Object> region = new HashMap<>();
            region.put("communityId", regionId);
            region.put("title", communities.get(regionId).title);
            regions.add(region);
        }
        Map<String, Object> home = new HashMap<>();
        home.put("communityHomeType", community.homeType);
        home.put("place1", Collections.singletonMap("banners", community.place1));
        home.put("place2", Collections.singletonMap("banners", community.place2));
        home.put("threads", threads);
        answer.put("communityId", community.id);
        answer.put("userTitle", community.title);
        answer.put("regionChangeList", regions);
        answer.put("communityHome", home);
        return answer;
    }

    private synchronized Map<String, Object> batchNotice(Map<String, Object> body, Map<String, String> headers) {
        Map<String, Object> answer = ToyServerStub.success();
        answer.put("exist", batchNotices.getOrDefault(body.get("countryCode"), false));
        return answer;
    }

    private synchronized Map<String, Object> newRecordNum(Map<String, Object> body, Map<String, String> headers) {
        Object senderId = body.get("senderId");
        if (boaraErrorCode != 0) {
            return ToyServerStub.answer(boaraErrorCode, "Boara error " + boaraErrorCode + ".");
        }
        if (headers.get("authorization") == null) {
            return ToyServerStub.answer(-3, "Invalid authorization.");
        }
        if (!(senderId instanceof String) || ((String) senderId).isEmpty()) {
            return ToyServerStub.answer(-4, "Invalid parameter.");
        }
        if (!newRecordNums.containsKey(senderId)) {
            return ToyServerStub.answer(60002, "Sender not found.");
        }
        Map<String, Object> answer = ToyServerStub.success();
        answer.put("result", Collections.singletonMap("newRecordNum", newRecordNums.get(senderId)));
        return answer;
    }
}
