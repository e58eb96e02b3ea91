package app.ads2

import java.util.Comparator

// Prioritized requests come first; then by sequence when keys differ, else newer requests first.
class AdPriorityComparator : Comparator<RequestRecord> {
    override fun compare(first: RequestRecord, second: RequestRecord): Int = when {
        // An identical record compares as 0, as does one that ties on every field below.
        first == second -> 0
        first.request.adRankingContext.isPrioritized != second.request.adRankingContext.isPrioritized ->
            if (!first.request.adRankingContext.isPrioritized) 1 else -1
        // Keys differ only when one record is a shadow request and the other is not; then the
        // lower sequence sorts first. Ties fall through to creation time, then sequence.
        differsByKey(first, second) && first.sequence != second.sequence ->
            if (first.sequence < second.sequence) -1 else 1
        first.request.creationTime != second.request.creationTime ->
            if (first.request.creationTime < second.request.creationTime) 1 else -1
        else -> first.sequence.compareTo(second.sequence)
    }

    private fun differsByKey(first: RequestRecord, second: RequestRecord) =
        first.request.isShadowRequest != second.request.isShadowRequest
}
